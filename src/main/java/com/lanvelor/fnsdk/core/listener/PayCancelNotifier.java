/*
 * Runnable that calls the pay listener delegate's onCancel when run; no message or order data is
 * carried.
 */
package com.lanvelor.fnsdk.core.listener;

class PayCancelNotifier implements Runnable {

    final SsjjFNPayListenerImpl listener;

    PayCancelNotifier(SsjjFNPayListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.delegate.onCancel();
    }
}
