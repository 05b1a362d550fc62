/*
 * Runnable that delivers the owner's stored user to its delegate's onLoginSucceed when run on the
 * posting thread's target.
 */
package com.lanvelor.fnsdk.core.listener;

class LoginSucceedNotifier implements Runnable {

    final LoginSmtCallback owner;

    LoginSucceedNotifier(LoginSmtCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.userListener.delegate.onLoginSucceed(this.owner.user);
    }
}
