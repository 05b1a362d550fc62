/*
 * Guest prompt in which both buttons log an event; the right one also opens the real-name dialog
 * for "login" with a login-state callback.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

/**
 * 游客引导：左按钮进入游戏（倒计时结束自动进入），右按钮去实名。
 */
class GuestDialog extends BaseDialog {
    final RealNameManager manager;

    GuestDialog(RealNameManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    /** 倒计时结束，自动进入游戏 */
    void autoEnter() {
        // Only dismisses, so a finished countdown logs no ENTER_CLICK event.
        dismiss();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.ENTER_CLICK, "");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.AUTH_CLICK, "");
        // The mode is read at click time, so it follows the latest login_init answer.
        int mode = RealNameCore.getInstance().getConfig().loginMode;
        manager.showRealNameDialog(context, mode, "login", 0, new LoginStateCallback(manager, context, mode));
    }
}
