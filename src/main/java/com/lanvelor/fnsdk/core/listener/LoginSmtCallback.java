/*
 * Decides whether a login may complete once the emulator state is known, then reports the result.
 * When SmtManager rejects the state, it broadcasts a "login" event with state "-1" and no params,
 * logs a failure custom event, and calls onLoginFailed on the user listener's delegate. Otherwise,
 * unless SsjjFNSDK reports login disabled, it broadcasts state "1" with the stored params, logs a
 * success event with the user's name, uid and ext, and calls onLoginSucceed. Delegate calls are
 * made directly on the main thread, or are posted there through notifier Runnables that read this
 * object's fields.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.smt.SmtDataProvider;
import com.lanvelor.fnsdk.core.smt.SmtManager;

class LoginSmtCallback implements SmtDataProvider.SmtStateCallback {

    final SsjjFNUserListenerImpl userListener;
    final SsjjFNParams           params;
    final SsjjFNUser             user;

    LoginSmtCallback(SsjjFNUserListenerImpl userListener,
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
            // The event and the custom event are sent before the delegate null check, so they go
            // out even when no delegate is set.
            FNEventManager.getInstance()
                            .notifyInternal("login", "-1", null);

            // 登录失败上传custmize
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_FAIL, CustomEventValueUtils.getElementValue("msg",
                    "模拟器禁止登录"));

            if (null == this.userListener.delegate) {
                LogUtil.i("SsjjFNUserListener is null");
                return;
            }

            // Off the main thread, a LoginSmtFailNotifier is posted; it calls onLoginFailed with
            // the same message and reads the delegate again when it runs.
            if (MainThreadRunner.isMainThread()) {
                this.userListener.delegate
                        .onLoginFailed("抱歉，不支持模拟器登录，请使用真机登录哦~");
            } else {
                MainThreadRunner.runOnMainThread(new LoginSmtFailNotifier(this));
            }

            return;
        }

        // A disabled login returns here with no event, custom event or delegate call. The emulator
        // branch above never reaches this check.
        if (SsjjFNSDK.getInstance().checkIsDisabledLogin()) {
            return;
        }
        FNEventManager.getInstance()
                .notifyInternal("login", "1", this.params);

        // 登录成功上传custmize
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_SUCC, CustomEventValueUtils.getElementValue("name", user.name),
                CustomEventValueUtils.getElementValue("uid", user.uid), CustomEventValueUtils.getElementValue("ext", user.ext));

        // A missing delegate only logs; the success event and custom event have already been sent.
        if (null == this.userListener.delegate) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        // The posted LoginSucceedNotifier reads user from this object, so the same user reaches
        // the delegate on either path.
        if (MainThreadRunner.isMainThread()) {
            this.userListener.delegate.onLoginSucceed(this.user);
        } else {
            MainThreadRunner.runOnMainThread(new LoginSucceedNotifier(this));
        }
    }
}
