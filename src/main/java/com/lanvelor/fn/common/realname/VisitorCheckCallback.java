package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.Callback;
import com.lanvelor.fn.common.realname.core.LoginResult;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.platform.PlatformManager;
import com.lanvelor.fn.common.realname.util.Logger;

class VisitorCheckCallback implements Callback<LoginResult.CheckResult> {

    final RealNameManager manager;

    final Context context;
    final int type;
    final Callback callback;

    VisitorCheckCallback(RealNameManager manager, Context context, int type, Callback callback) {
        this.manager = manager;
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(LoginResult.CheckResult result) {
        if (manager.type == 0 && !manager.isVisitorMode()) {
            PlatformManager.getInstance().startGame(null);
        }
        Logger.log("账号为游客模式isTemp：" + RealNameManager.isTestMode + " isRegardVisitor" + RealNameCore.getInstance().isRegardVisitor());
        int visitor_check_state = -1;
        if (result.state == 5) {
            visitor_check_state = 1;
        }
        manager.reportState(visitor_check_state);

        manager.logLogin(result.loginState);

        manager.handleVisitorResult(context, type, result);
    }

    @Override
    public void onFail(String code) {
        Logger.log("" + code);
        ChenMiManager.getInstance().stop();
        callback.onFail(code);
    }
}
