/*
 * Handles the real-name status returned for a visitor check. It may start the game on the
 * platform, reports a visitor state, logs the login state and hands the status to
 * handleRealNameStatus. On failure it stops anti-addiction tracking and passes the error code to
 * the caller.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.platform.PlatformManager;
import com.lanvelor.fn.common.realname.util.LogUtil;

class VisitorCheckCallback implements RealNameCheckCallback<RealNameStatus> {

    final RealNameManager manager;

    final Context context;
    final int type;
    final RealNameCheckCallback callback;

    VisitorCheckCallback(RealNameManager manager, Context context, int type, RealNameCheckCallback callback) {
        this.manager = manager;
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(RealNameStatus result) {
        // The game is started here only for manager type 0 outside test mode.
        if (manager.type == 0 && !RealNameManager.isTestMode) {
            PlatformManager.getInstance().startGame(null);
        }
        LogUtil.info("账号为游客模式isTemp：" + RealNameManager.isTestMode + " isRegardVisitor" + RealNameCore.getInstance().isTempAuth());
        // Status 5 reports 1 and any other status reports -1; for example, status 4 gives -1.
        int visitor_check_state = -1;
        if (result.status == 5) {
            visitor_check_state = 1;
        }
        manager.reportState(visitor_check_state);

        manager.logLogin(result.loginState);

        manager.handleRealNameStatus(context, type, result);
    }

    @Override
    public void onFail(String code) {
        LogUtil.info("" + code);
        ChenMiManager.getInstance2().stop();
        callback.onFail(code);
    }
}
