/*
 * Wraps one listener call, with fixed code, message and params, so it can be posted to another
 * thread. run uses only the listener, which must be non-null; the manager reference is kept but
 * not read.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class CallbackRunnable implements Runnable {
    final SsjjFNDjPayManager manager;
    final SsjjFNListener listener;
    final int code;
    final String message;
    final SsjjFNParams params;

    CallbackRunnable(SsjjFNDjPayManager manager, SsjjFNListener listener, int code, String message, SsjjFNParams params) {
        this.manager = manager;
        this.listener = listener;
        this.code = code;
        this.message = message;
        this.params = params;
    }

    @Override
    public void run() {
        this.listener.onCallback(this.code, this.message, this.params);
    }
}
