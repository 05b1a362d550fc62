/*
 * Runnable that calls the pay listener delegate's onSucceed when run; it carries no order id or
 * result data.
 */
package com.lanvelor.fnsdk.core.listener;

class PaySucceedNotifier implements Runnable {

    final SsjjFNPayListenerImpl listener;

    PaySucceedNotifier(SsjjFNPayListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.delegate.onSucceed();
    }
}
