/*
 * Pay listener with empty callbacks, handed to the SDK pay call; the order id is reported through
 * djPayOrderCallBack instead.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class NoopPayListener implements SsjjFNPayListener{
	 final SsjjFNDjPayManager core;
	
	 public NoopPayListener(SsjjFNDjPayManager core) {
        super();
        this.core = core;
    }
	
	@Override
	public void onCancel() {}

	@Override
	public void onFailed(String reason) {}

	@Override
	public void onSucceed() {}
	
}
