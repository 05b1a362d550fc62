/*
 * Runnable posted for emulator-blocked account switches; it reports through onLoginFailed, not a
 * switch-specific method, with a fixed message.
 */
package com.lanvelor.fnsdk.core.listener;

class SwitchUserFailNotifier implements Runnable {

    final SwitchUserSmtCallback owner;

    SwitchUserFailNotifier(SwitchUserSmtCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.userListener.delegate
        .onLoginFailed("模拟器禁止登录");
    }
}
