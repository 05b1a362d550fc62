/*
 * Chooses whether to show the minor-account notice: when the saved no-warn flag is set it calls
 * the listener's onEnterGame directly, and otherwise it shows AntiAddictionDialog with the same
 * listener.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.util.LogUtil;

/**
 * 向玩家出示防沉迷说明；玩家选过"不再提醒"时直接进入游戏。
 */
public class AuthRequest {
    final Context context;
    String uid = "";
    AntiAddictionDialog.Listener listener;

    public AuthRequest(Context context) {
        this.context = context;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setListener(AntiAddictionDialog.Listener listener) {
        this.listener = listener;
    }

    public void send() {
        // The listener must be set before send; uid is used only in the log line.
        if (RealNameManager.getIsNoWarn(context)) {
            LogUtil.info("chenMi", "不再提醒防沉迷说明, uid:" + uid);
            listener.onEnterGame();
            return;
        }
        new AntiAddictionDialog(context, listener).show();
    }
}
