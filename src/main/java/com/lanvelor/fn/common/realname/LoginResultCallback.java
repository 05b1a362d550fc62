/*
 * Continues the login flow after the core returns a LoginResult. It sends the login-finish event
 * and then checks whether any of real-name, anti-addiction or visitor mode is open. If so, it
 * routes the login mode into checkRealName depending on the manager's type; otherwise it only logs
 * login state -2.
 */
package com.lanvelor.fn.common.realname;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.LoginResult;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.util.LogUtil;

class LoginResultCallback implements RealNameCheckCallback<LoginResult> {

    final RealNameManager manager;
    final RealNameCheckCallback callback;

    LoginResultCallback(RealNameManager manager, RealNameCheckCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(LoginResult result) {

        manager.sendLoginFinishEvent();
        if (RealNameCore.getInstance().isRealNameOpen() || RealNameCore.getInstance().isChenMiOpen() || RealNameCore.getInstance().isVisitorOpen()) {
            int state = result.loginMode;

            // Type 0 always checks real name. Type 1 checks only when real-name is open, and with
            // only anti-addiction open it reports STATE_OPEN_ADTI_ADDICTION straight to the
            // caller. With type 1 and only visitor mode open, neither branch runs and the callback
            // is not called.
            if (manager.type == 0) {
                manager.checkRealName(manager.context, state, callback);
            } else if (manager.type == 1) {
                if (RealNameCore.getInstance().isRealNameOpen()) {
                    LogUtil.info("");
                    manager.checkRealName(manager.context, state, callback);
                } else if (RealNameCore.getInstance().isChenMiOpen()) {
                    //开启了防沉迷，实名制外部开启
                    LogUtil.info("============未实名制，开启了防沉迷，实名制外部开启=============");
                    manager.logLogin(-2);
                    callback.onSuccess(RealNameManager.STATE_OPEN_ADTI_ADDICTION);
                }
            }
        } else {
            //未实名制状态
            manager.logLogin(-2);
        }
    }

    @Override
    public void onFail(String s) {
        callback.onFail(s);
    }
}
