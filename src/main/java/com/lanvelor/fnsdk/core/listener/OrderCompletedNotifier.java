/*
 * Runnable that passes a stored Bundle of order results to the order listener delegate's
 * onCompleted when run, without inspecting it.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

class OrderCompletedNotifier implements Runnable {

    final SsjjFNOrderListenerImpl listener;
    final Bundle                  bundle;

    OrderCompletedNotifier(SsjjFNOrderListenerImpl listener, Bundle bundle) {
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        this.listener.delegate.onCompleted(this.bundle);
    }
}
