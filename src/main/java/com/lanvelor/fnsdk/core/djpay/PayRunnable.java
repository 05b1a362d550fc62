/*
 * Task that djPay posts to the UI thread, so that djPay0 (which saves the listener and starts the
 * SDK purchase) runs on the main thread with the same context, params and listener.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class PayRunnable implements Runnable {
    final Context context;
    final SsjjFNParams params;
    final SsjjFNListener listener;
    final SsjjFNDjPayManager core;

    public PayRunnable(SsjjFNDjPayManager core, Context context,
                       SsjjFNParams params, SsjjFNListener listener) {
        super();
        this.core = core;
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        core.djPay0(context, params, listener);
    }
}
