/*
 * Runnable that calls the user listener delegate's onLogout when run, reading the delegate at that
 * moment.
 */
package com.lanvelor.fnsdk.core.listener;

class LogoutNotifier implements Runnable {

    final SsjjFNUserListenerImpl listener;

    LogoutNotifier(SsjjFNUserListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.delegate.onLogout();
    }
}
