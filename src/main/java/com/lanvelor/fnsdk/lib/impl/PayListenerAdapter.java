/*
 * Turns pay results from the SsjjFNPayListener into FNBack calls with FNCode values, always
 * handing back the FNParam given at construction. Each callback does nothing when no FNBack was
 * supplied.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class PayListenerAdapter implements SsjjFNPayListener {
	final PayApi owner;
	final FNBack back;
	final FNParam param;

	PayListenerAdapter(PayApi payApi, FNBack back, FNParam param) {
		this.owner = payApi;
		this.back = back;
		this.param = param;
	}

	@Override
	public void onCancel() {
        if (back != null) {
            back.onBack(FNCode.CANCEL, "cancel", param);
        }
	}

	@Override
	public void onFailed(String error) {
        if (back != null) {
            // The listener's error text is passed through unchanged as the message.
            back.onBack(FNCode.FAIL, error, param);
        }
	}

	@Override
	public void onSucceed() {
        if (back != null) {
            back.onBack(FNCode.SUCC, "succ", param);
        }
	}
	
}
