/*
 * Calls each queued init callback with SUCC, "succ" and the init param, then clears the queue so
 * that a later success cannot repeat the calls.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;

class InitSuccessNotifier implements Runnable {
	final InitListener initListener;

	InitSuccessNotifier(InitListener initListener) {
		this.initListener = initListener;
	}

	@Override
	public void run() {
		for (FNBack b : initListener.sdk.pendingCallbacks) {
			b.onBack(FNCode.SUCC, "succ", initListener.param);
		}
		initListener.sdk.pendingCallbacks.clear();
	}

}
