/*
 * Flushes the queue of callbacks that were registered before init finished. Each one gets FAIL,
 * the failure message and the init param, and then the queue is emptied so no callback is called
 * twice.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;

class InitFailNotifier implements Runnable {

    final InitListener initListener;
    final String message;

    InitFailNotifier(InitListener initListener, String message) {
        this.initListener = initListener;
        this.message = message;
    }

    @Override
    public void run() {
        for (FNBack b : initListener.sdk.pendingCallbacks) {
            b.onBack(FNCode.FAIL, message, initListener.param);
        }
        initListener.sdk.pendingCallbacks.clear();
    }

}
