/*
 * Runnable posted for emulator-blocked logins; it calls onLoginFailed on the owner's delegate with
 * the fixed emulator message.
 */
package com.lanvelor.fnsdk.core.listener;

class LoginSmtFailNotifier implements Runnable {

    final LoginSmtCallback owner;

    LoginSmtFailNotifier(LoginSmtCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.userListener.delegate
        .onLoginFailed("抱歉，不支持模拟器登录，请使用真机登录哦~");
    }
}
