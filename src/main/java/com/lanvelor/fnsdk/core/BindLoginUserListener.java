/*
 * Receives SDK login callbacks while a bind login is in progress. On cancel or failure it clears
 * bindPending, reports an event and posts the toast and listener restore to the current activity's
 * UI thread. On success it posts the user on to BindLoginSucceedThread. On logout, logout error
 * and switch-user it clears bindPending and puts the default user listener straight back.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

class BindLoginUserListener implements SsjjFNUserListener {
    final SsjjFNTempManager manager;

    BindLoginUserListener(SsjjFNTempManager ssjjFNTempManager) {
        this.manager = ssjjFNTempManager;
    }

    @Override // com.lanvelor.fnsdk.core.listener.SsjjFNUserListener
    public void onLoginCancel() {
        this.manager.bindPending = false;
        this.manager.sendTempEvent("temp_bind_login_cancel");
        LogUtil.i("temp onLoginCancel");
        this.manager.currentActivity.runOnUiThread(new BindLoginCancelThread(this));
    }

    @Override // com.lanvelor.fnsdk.core.listener.SsjjFNUserListener
    public void onLoginFailed(String error) {
        this.manager.bindPending = false;
        this.manager.sendTempEvent("temp_bind_login_fail");
        LogUtil.i("temp onLoginFailed " + error);
        this.manager.currentActivity.runOnUiThread(new BindLoginFailedThread(this, error));
    }

    @Override // com.lanvelor.fnsdk.core.listener.SsjjFNUserListener
    public void onLoginSucceed(SsjjFNUser ssjjFNUser) {
        // The user may be null here, so the log prints "null" instead of reading uid.
        LogUtil.i("temp onLoginSucceed " + (ssjjFNUser == null ? "null" : ssjjFNUser.uid));
        // bindPending is not cleared on this path, so finishing the bind is left to the manager's
        // onBindLoginSuccess.
        this.manager.currentActivity.runOnUiThread(new BindLoginSucceedThread(this, ssjjFNUser));
    }

    @Override // com.lanvelor.fnsdk.core.listener.SsjjFNUserListener
    public void onLogout() {
        this.manager.bindPending = false;
        LogUtil.i("temp onLogout");
        // The logout paths restore the listener directly, without a UI-thread post or an event.
        SsjjFNSDK.getInstance().setUserListener(this.manager.defaultUserListener);
    }

    @Override // com.lanvelor.fnsdk.core.listener.SsjjFNUserListener
    public void onLogoutException(String error) {
        this.manager.bindPending = false;
        LogUtil.i("temp onLogoutException");
        SsjjFNSDK.getInstance().setUserListener(this.manager.defaultUserListener);
    }

    @Override // com.lanvelor.fnsdk.core.listener.SsjjFNUserListener
    public void onSwitchUser(SsjjFNUser ssjjFNUser) {
        this.manager.bindPending = false;
        // Unlike onLoginSucceed, this reads uid without a null check, so the user passed in must
        // not be null.
        LogUtil.i("temp onSwitchUser " + ssjjFNUser.uid);
        SsjjFNSDK.getInstance().setUserListener(this.manager.defaultUserListener);
    }
}
