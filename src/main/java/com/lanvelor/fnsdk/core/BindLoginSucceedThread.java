/*
 * Runs on the UI thread once the bind login succeeds and passes the logged-in user, which may be
 * null, to the manager's onBindLoginSuccess.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class BindLoginSucceedThread extends Thread {
    final BindLoginUserListener loginListener;
    final SsjjFNUser user;

    BindLoginSucceedThread(BindLoginUserListener bindLoginUserListener, SsjjFNUser ssjjFNUser) {
        this.loginListener = bindLoginUserListener;
        this.user = ssjjFNUser;
    }

    @Override
    public void run() {
        this.loginListener.manager.onBindLoginSuccess(this.user);
    }
}
