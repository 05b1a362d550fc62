/*
 * Delivers an init failure, after a delay, to the single callback set through
 * setCallbackInitState. It reads initCallback when it runs, so the most recently set callback is
 * the one called.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNCode;

class InitFailTask implements Runnable { 
	final InitListener initListener;
	final String message;
	
	InitFailTask(InitListener initListener, String message) {
		this.initListener = initListener;
		this.message = message;
	}
	
	@Override
    public void run() {
    	if (initListener.sdk.initCallback != null) {
    		initListener.sdk.initCallback.onBack(FNCode.FAIL, message,
    				initListener.param);
    	}
    }
}
