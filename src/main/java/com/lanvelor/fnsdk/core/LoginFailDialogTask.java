/*
 * Runnable that builds and shows a login-notice alert on the owner dispatcher's activity with the
 * failure message. Confirming it forwards the message through LoginFailClickListener.
 */
package com.lanvelor.fnsdk.core;

import android.app.AlertDialog;

class LoginFailDialogTask implements Runnable {
    final SdkAdapterDispatcher owner;
    final String failMsg;

    LoginFailDialogTask(SdkAdapterDispatcher dispatcher, String failMsg) {
        owner = dispatcher;
        this.failMsg = failMsg;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(owner.activity);
        builder.setTitle("登录提示");
        builder.setMessage(failMsg);
        builder.setPositiveButton("确定", new LoginFailClickListener(this));
        builder.create().show();
    }
}
