/*
 * Turns each version-check event into a numeric code and message on one FNBack. Every error path
 * gives -1, no update gives 1, and update loading starting gives 5 for normal and 6 for forced.
 * Cancelling gives 7 for normal and 8 for forced, and a null callback silences every event.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;

class UpdateListener implements SsjjFNUpdateListener {
	final SdkImpl sdk;
	final FNBack back;
	
	UpdateListener(SdkImpl sdk, FNBack back) {
		this.sdk = sdk;
		this.back = back;
	}

	@Override
	public void onNotSDCard() {
		if (back != null) {
			back.onBack(-1, "no sdcard", null);
		}
	}

	@Override
	public void onNetWorkError() {
		if (back != null) {
			back.onBack(-1, "net error", null);
		}
	}

	@Override
	public void onNotNewVersion() {
		if (back != null) {
			back.onBack(1, "no update", null);
		}
	}

	@Override
	public void onCheckVersionFailure() {
		if (back != null) {
			back.onBack(-1, "check update fail", null);
		}
	}

	@Override
	public void onForceUpdateLoading() {
		if (back != null) {
			back.onBack(6, "start force update", null);
		}
	}

	@Override
	public void onCancelForceUpdate() {
		if (back != null) {
			back.onBack(8, "cancel force update", null);
		}
	}

	@Override
	public void onNormalUpdateLoading() {
		if (back != null) {
			back.onBack(5, "start normal update", null);
		}
	}

	@Override
	public void onCancelNormalUpdate() {
		if (back != null) {
			back.onBack(7, "cancel normal update", null);
		}
	}

	@Override
	public void onException(String msg) {
		if (back != null) {
			// The platform's message is appended so exceptions can be told apart from the other -1
			// cases.
			back.onBack(-1, "update exception: " + msg, null);
		}
	}

}
