package com.lanvelor.fnsdk.lib.impl;

class InitSuccessTask implements Runnable { 
	final InitListener initListener;
	
	InitSuccessTask(InitListener initListener) {
		this.initListener = initListener;
	}
	
	/**
	 * Reads initCallback when it runs, so a callback set or replaced during the delay is the one
	 * called.
	 */
	@Override
	public void run() {
		if (initListener.sdk.initCallback != null) {
			initListener.sdk.initCallback.onBack(1, "succ",
					initListener.param);
		}
	}
}
