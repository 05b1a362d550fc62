/*
 * Maps the two outcomes of the platform exit dialog onto one FNBack. Cancelling reports CANCEL and
 * confirming reports SUCC, both with a null param. With a null callback, neither outcome does
 * anything.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;

class ExitDialogListener implements SsjjFNExitDialogListener {
	final SdkImpl sdk;
	final FNBack back;
	
	ExitDialogListener(SdkImpl sdk, FNBack back) {
		this.sdk = sdk;
		this.back = back;
	}

	@Override
	public void onCancel() {
		if (back != null) {
			back.onBack(FNCode.CANCEL, "cancel exit", null);
		}
	}

	@Override
	public void onExit()
	{
		if (back != null) {
			back.onBack(FNCode.SUCC, "exit app", null);
		}
	}
}
