/*
 * Runs on the UI thread after the bind login fails: it restores the default user listener, toasts
 * the failure message, and then calls the manager's postToUiThread for the current activity, the
 * same call used when a bind is started.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

class BindLoginFailedThread extends Thread {
    final BindLoginUserListener loginListener;
    final String message;

    BindLoginFailedThread(BindLoginUserListener bindLoginUserListener, String message) {
        this.loginListener = bindLoginUserListener;
        this.message = message;
    }

    @Override
    public void run() {
        SsjjFNSDK.getInstance().setUserListener(this.loginListener.manager.defaultUserListener);
        Toast.makeText(this.loginListener.manager.currentActivity, "绑定帐号登录失败：" + this.message, Toast.LENGTH_SHORT).show();
        this.loginListener.manager.postToUiThread(this.loginListener.manager.currentActivity);
    }
}
