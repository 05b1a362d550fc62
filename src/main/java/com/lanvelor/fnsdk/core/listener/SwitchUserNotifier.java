/*
 * Runnable that delivers the owner's stored user to its delegate's onSwitchUser when run.
 */
package com.lanvelor.fnsdk.core.listener;

class SwitchUserNotifier implements Runnable {

    final SwitchUserSmtCallback owner;

    SwitchUserNotifier(SwitchUserSmtCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.userListener.delegate.onSwitchUser(this.owner.user);
    }
}
