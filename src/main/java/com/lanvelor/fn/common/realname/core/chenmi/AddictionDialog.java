/*
 * Handles the three buttons of the addiction dialog that ShowDialogTask builds. Each click is
 * logged and reported to the manager's listener with the task's uid. The right button opens
 * real-name entry, and AuthResultCallback handles what it returns.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

import java.util.HashMap;
import java.util.Map;

class AddictionDialog extends BaseDialog {
    /**
     * Supplies the uid, message and player type, and the ChenMiManager whose listener and context
     * the handlers use.
     */
    final ShowDialogTask task;

    AddictionDialog(ShowDialogTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    public void onLaterClick() {
        super.onLaterClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");
        LogUtil.info("chenMi", "点击稍后认证，继续游戏登录界面");
        Map<String, String> params = new HashMap<>();
        params.put("uid", task.uid);
        if (task.manager.listener != null) {
            // Code 14 reports a deferred check, and dismissAllDialog is not called on this path,
            // unlike the exit button.
            task.manager.listener.onChenMiCallback(14, "玩家稍后认证", params);
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        LogUtil.info("chenMi", "点击退出游戏，回到游戏登录界面");
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.EXIT_CLICK, "");
        Map<String, String> params = new HashMap<>();
        params.put("uid", task.uid);
        // Dialogs are dismissed before the listener gets -13, so anything the listener shows next
        // comes after the dismissal.
        RealNameManager.getInstance().dismissAllDialog();
        if (task.manager.listener != null) {
            task.manager.listener.onChenMiCallback(-13, "玩家实名验证失败", params);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();


        YDLogManager.getInstance().logEvent("realname",
                RealNameManager.needAuth(task.manager.context) ? YDLogManager.EventAction.AUTH_CLICK : YDLogManager.EventAction.MODIFY_CLICK, "");
        // Real-name entry opens with the configured loginMode and source "chenmi". Passing this
        // dialog to the callback lets the result reach the task's uid, message and manager.
        RealNameManager.getInstance().showRealNameDialog(context, RealNameCore.getInstance().getConfig().loginMode, "chenmi", 0, new AuthResultCallback(this));
    }
}
