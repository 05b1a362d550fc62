/*
 * Runnable that calls the user listener delegate's onLoginCancel when run; it does not itself
 * check that the delegate is non-null.
 */
package com.lanvelor.fnsdk.core.listener;

class LoginCancelNotifier implements Runnable {

    final SsjjFNUserListenerImpl listener;

    LoginCancelNotifier(SsjjFNUserListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.delegate.onLoginCancel();
    }
}
