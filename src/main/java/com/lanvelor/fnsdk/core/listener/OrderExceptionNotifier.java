/*
 * Runnable that holds an SsjjFNException from order handling and passes it unchanged to the order
 * listener delegate's onException when run.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNException;

class OrderExceptionNotifier implements Runnable {

    final SsjjFNOrderListenerImpl listener;
    final SsjjFNException         exception;

    OrderExceptionNotifier(SsjjFNOrderListenerImpl listener, SsjjFNException e) {
        this.listener = listener;
        this.exception = e;
    }

    @Override
    public void run() {
        this.listener.delegate.onException(this.exception);
    }
}
