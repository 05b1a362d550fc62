/*
 * Passes the platform exit call back to the caller: when exit completes it reports SUCC with
 * message "succ", and does nothing if no callback was given.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;

class ExitListener implements SsjjFNExitListener {
	final SdkImpl sdk;
	final FNBack back;

	ExitListener(SdkImpl sdk, FNBack back) {
		this.sdk = sdk;
		this.back = back;
	}

	@Override
	public void onCompleted() {
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", null);
		}
	}
}
