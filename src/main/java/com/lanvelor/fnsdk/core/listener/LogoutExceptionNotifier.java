/*
 * Runnable that holds a logout error message and passes it to the user listener delegate's
 * onLogoutException when run.
 */
package com.lanvelor.fnsdk.core.listener;

class LogoutExceptionNotifier implements Runnable {

    final SsjjFNUserListenerImpl listener;
    final String                 message;

    LogoutExceptionNotifier(SsjjFNUserListenerImpl listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.delegate.onLogoutException(this.message);
    }
}
