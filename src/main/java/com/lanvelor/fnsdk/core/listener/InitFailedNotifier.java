/*
 * Runnable that, when run, passes the stored init-failure message to the init listener delegate's
 * onFailed, reading the delegate at run time.
 */
package com.lanvelor.fnsdk.core.listener;

class InitFailedNotifier implements Runnable {

    final SsjjFNInitListenerImpl listener;
    final String                 message;

    InitFailedNotifier(SsjjFNInitListenerImpl listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.delegate.onFailed(this.message);
    }
}
