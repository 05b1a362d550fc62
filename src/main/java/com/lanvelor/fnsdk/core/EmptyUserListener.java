/*
 * Placeholder user listener that answers every login, logout and switch-user event by only writing
 * a log line, so events have a receiver even without a real listener. It holds the temp manager it
 * was created for. The callbacks that log a uid dereference the user, so they expect a non-null
 * SsjjFNUser.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

class EmptyUserListener implements SsjjFNUserListener {

    final SsjjFNTempManager manager;
    EmptyUserListener(SsjjFNTempManager m) {
        manager = m;
    }

    @Override
    public void onLoginCancel() {
        LogUtil.i("empty onLoginCancel");
    }

    @Override
    public void onLoginFailed(String msg) {
        LogUtil.i("empty onLoginFailed");
    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        LogUtil.i("empty onLoginSucceed " + user.uid);
    }

    @Override
    public void onLogout() {
        LogUtil.i("empty onLogout");
    }

    @Override
    public void onLogoutException(String reason) {
        LogUtil.i("empty onLogoutException" + reason);
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        LogUtil.i("empty onSwitchUser " + user.uid);
    }
}
