/*
 * Delivers init success, after a delay, to the state callback. It reads initCallback again at run
 * time and skips the call if the field is null.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNCode;

class InitSuccessTask implements Runnable { 
	final InitListener initListener;
	
	InitSuccessTask(InitListener initListener) {
		this.initListener = initListener;
	}
	
	@Override
	public void run() {
		if (initListener.sdk.initCallback != null) {
			initListener.sdk.initCallback.onBack(FNCode.SUCC, "succ",
					initListener.param);
		}
	}
}
