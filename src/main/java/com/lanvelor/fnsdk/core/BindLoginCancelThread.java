/*
 * Runs on the UI thread after the bind login is cancelled: it restores the SDK's saved default
 * user listener and shows a short "binding cancelled" toast.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

class BindLoginCancelThread extends Thread {
    final BindLoginUserListener loginListener;

    BindLoginCancelThread(BindLoginUserListener bindLoginUserListener) {
        this.loginListener = bindLoginUserListener;
    }

    @Override
    public void run() {
        SsjjFNSDK.getInstance().setUserListener(this.loginListener.manager.defaultUserListener);
        Toast.makeText(this.loginListener.manager.currentActivity, "绑定取消", Toast.LENGTH_SHORT).show();
    }
}
