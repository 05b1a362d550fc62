/*
 * Runnable that holds a payment failure message and passes it to the pay listener delegate's
 * onFailed when run.
 */
package com.lanvelor.fnsdk.core.listener;

class PayFailedNotifier implements Runnable {

    final SsjjFNPayListenerImpl listener;
    final String                message;

    PayFailedNotifier(SsjjFNPayListenerImpl listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.delegate.onFailed(this.message);
    }
}
