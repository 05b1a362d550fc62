/*
 * Wraps a SsjjFNUserListener. Cancel, failure, logout and logout failure each write a TLog entry,
 * publish a login or logout event to FNEventManager and log a custom event. Each then forwards to
 * the delegate, directly when isMainThread() is true, or otherwise through a notifier task handed
 * to runOnMainThread. Login success and user switch instead record the user in SsjjFNLogManager
 * and StatManager, build params, and hand them with the user to SmtManager.checkUserSmtApply,
 * whose callback object receives this wrapper.
 */
package com.lanvelor.fnsdk.core.listener;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.smt.SmtManager;

public class SsjjFNUserListenerImpl implements SsjjFNUserListener {

    SsjjFNUserListener delegate;

    public SsjjFNUserListenerImpl(SsjjFNUserListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onLoginCancel() {
        // Publishing and logging happen before the null check, so both record the cancel even
        // without a delegate.
        TLog.log(122, "");
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_LOGIN, FNEvent.FN_STATE_CANCEL, null);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_CANCEL);

        if (delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onLoginCancel();
        } else {
            MainThreadRunner.runOnMainThread(new LoginCancelNotifier(this));
        }
    }

    @Override
    public void onLoginFailed(final String error) {
        // Concatenating with "" turns a null error into the text "null" instead of passing null to
        // TLog.
        TLog.log(121, "" + error);
        LogUtil.e(error);
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_LOGIN, FNEvent.FN_STATE_FAIL, null);
        // The error message goes to the custom event under "msg" but not into the FNEventManager
        // params.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_FAIL, CustomEventValueUtils.getElementValue("msg", error));

        if (delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onLoginFailed(error);
        } else {
            MainThreadRunner.runOnMainThread(new LoginFailedNotifier(this, error));
        }
    }

    @Override
    public void onLoginSucceed(final SsjjFNUser user) {
        // A null user becomes empty strings for uid, name and ext, so the log manager, the params
        // and the SMT check all receive "" rather than null.
        final String userId = user == null ? "" : user.uid;
        String userName = user == null ? "" : user.name;
        String ext = user == null ? "" : user.ext;
        SsjjFNLogManager.getInstance().setLoginSuccUid(userId);
        SsjjFNLogManager.getInstance().setUsername(userName);
        TLog.log(120, "");
        // Only a non-empty uid is saved, so for a null user or a uid of "" StatManager.saveSPUid
        // is not called.
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            StatManager.getInstance().saveSPUid(user.uid);
        }
        final SsjjFNParams params = new SsjjFNParams();
        params.put("uid", userId);
        params.put("username", userName);
        params.put("ext", ext);
        // No event is published and the delegate is not called here; this wrapper, the params and
        // the original user go to LoginSmtCallback instead.
        SmtManager.getInstance().checkUserSmtApply(userId, new LoginSmtCallback(this, params, user));
    }

    @Override
    public void onLogout() {
        TLog.log(123, "");
        // Logout success is published with state "1", matching the other successful outcomes.
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_LOGOUT, FNEvent.FN_STATE_SUCC, null);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_LOGOUT_SUCC);

        if (delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onLogout();
        } else {
            MainThreadRunner.runOnMainThread(new LogoutNotifier(this));
        }
    }

    @Override
    public void onLogoutException(final String error) {
        // Same null handling as login failure: a null error reaches TLog as "null".
        TLog.log(124, "" + error);
        LogUtil.e(error);
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_LOGOUT, FNEvent.FN_STATE_FAIL, null);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_LOGOUT_FAIL, CustomEventValueUtils.getElementValue("msg", error));

        if (delegate == null) {
            LogUtil.i("SsjjFNUserListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onLogoutException(error);
        } else {
            MainThreadRunner.runOnMainThread(new LogoutExceptionNotifier(this, error));
        }
    }

    @Override
    public void onSwitchUser(final SsjjFNUser user) {
        // Mirrors onLoginSucceed, with SwitchUserSmtCallback as the receiver.
        final String userId = user == null ? "" : user.uid;
        String userName = user == null ? "" : user.name;
        SsjjFNLogManager.getInstance().setLoginSuccUid(userId);
        SsjjFNLogManager.getInstance().setUsername(userName);
        TLog.log(126, "");
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            StatManager.getInstance().saveSPUid(user.uid);
        }
        final SsjjFNParams params = new SsjjFNParams();
        params.put("uid", userId);
        params.put("username", userName);
        // Unlike login, ext is stored under eventData rather than ext, and a null user gives "".
        params.put("eventData", user == null ? "" : user.ext);
        SmtManager.getInstance().checkUserSmtApply(userId, new SwitchUserSmtCallback(this, params, user));
    }
}
