/*
 * Starts a login whose callbacks go to the temporary bind listener: it saves the SDK's current
 * user listener as the manager's default, swaps in tempLoginListener, prompts the user and calls
 * login.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

class BindLoginThread extends Thread {
    final SsjjFNTempManager manager;
    final Activity activity;

    BindLoginThread(SsjjFNTempManager ssjjFNTempManager, Activity activity) {
        this.manager = ssjjFNTempManager;
        this.activity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // This must run before the swap below, or tempLoginListener would be read back as the
        // default and the original listener would never be restored.
        this.manager.defaultUserListener = SsjjFNSDK.getInstance().getUserListener();
        // A missing default listener is only logged, and the login still goes ahead.
        if (this.manager.defaultUserListener == null) {
            LogUtil.e("请在Adapter重写 getUserListener()");
        }
        Toast.makeText(this.manager.currentActivity, "请登录要绑定的帐号", Toast.LENGTH_SHORT).show();
        SsjjFNSDK.getInstance().setUserListener(this.manager.tempLoginListener);
        SsjjFNSDK.getInstance().login(this.activity);
    }
}
