/*
 * Runnable that holds a login failure message and hands it to the user listener delegate's
 * onLoginFailed when run.
 */
package com.lanvelor.fnsdk.core.listener;

class LoginFailedNotifier implements Runnable {

    final SsjjFNUserListenerImpl listener;
    final String                 message;

    LoginFailedNotifier(SsjjFNUserListenerImpl listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.delegate.onLoginFailed(this.message);
    }
}
