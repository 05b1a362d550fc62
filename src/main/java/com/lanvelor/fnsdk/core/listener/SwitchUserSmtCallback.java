/*
 * Handles the emulator check for an account switch, mirroring the login flow with three
 * differences. A rejected state broadcasts a "login" event with state "-1", logs a switch-failure
 * custom event, and calls onLoginFailed. An allowed state broadcasts "1" with the params, logs a
 * success event carrying no user fields, and calls onSwitchUser. There is no disabled-login check,
 * so an allowed state always reaches the success events.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.smt.SmtDataProvider;
import com.lanvelor.fnsdk.core.smt.SmtManager;

class SwitchUserSmtCallback implements SmtDataProvider.SmtStateCallback {

    final SsjjFNUserListenerImpl userListener;
    final SsjjFNParams           params;
    final SsjjFNUser             user;

    SwitchUserSmtCallback(SsjjFNUserListenerImpl userListener,
                          SsjjFNParams params,
                          SsjjFNUser user) {
        this.userListener = userListener;
        this.params = params;
        this.user = user;
    }

    @Override
    public void onSmtState(int smtState) {
        // 模拟器尝试登录
        if (!SmtManager.getInstance().isEnableLogin(smtState)) {
            // The broadcast uses the same "login" name and state codes as a normal login, so
            // listeners cannot tell a switch apart from this event alone.
            FNEventManager.getInstance()
            .notifyInternal("login", "-1", null);
            
            // 切换账号失败上传custmize
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_SWITCH_USER_FAIL,
                    CustomEventValueUtils.getElementValue("msg", "模拟器禁止登录"));
            
            if (null == this.userListener.delegate) {
                LogUtil.i("SsjjFNUserListener is null");
                return;
            }
            
            // Off the main thread, a SwitchUserFailNotifier is posted, which repeats the same
            // onLoginFailed call with the same message.
            if (MainThreadRunner.isMainThread()) {
                this.userListener.delegate
                .onLoginFailed("模拟器禁止登录");
            }else{
                MainThreadRunner.runOnMainThread(new SwitchUserFailNotifier(this));
            }
            
            return;
        }

        FNEventManager.getInstance()
        .notifyInternal("login", "1", this.params);

        // 切换账号成功上传custmize
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_SWITCH_USER_SUCC);


    // Events have already been sent by this point, so a missing delegate only skips the
    // onSwitchUser call.
    if (null == this.userListener.delegate) {
        LogUtil.i("SsjjFNUserListener is null");
        return;
    }

    if (MainThreadRunner.isMainThread()) {
        this.userListener.delegate.onSwitchUser(this.user);
    } else {
        MainThreadRunner.runOnMainThread(new SwitchUserNotifier(this));
    }
}
}
