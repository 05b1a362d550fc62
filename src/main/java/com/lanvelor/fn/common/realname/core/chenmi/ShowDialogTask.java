package com.lanvelor.fn.common.realname.core.chenmi;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.dialog.BaseDialog;
import com.lanvelor.fn.common.realname.core.RealNameConfig;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

/**
 * Builds and shows the anti-addiction dialog, then records it in manager.dialog so a later auth
 * success can dismiss it.
 */
class ShowDialogTask implements Runnable {
    final ChenMiManager manager;
    final Context context;
    final String uid;
    final String playerType;
    final String message;

    ShowDialogTask(ChenMiManager manager, Context context,
                   String uid,
                   String playerType,
                   String message) {
        this.manager = manager;
        this.context = context;
        this.uid = uid;
        this.playerType = playerType;
        this.message = message;
    }

    @Override
    public void run() {
        //防沉迷强制弹出，实名注册（登录）弹出防沉迷隐藏掉
        RealNameManager.getInstance().dismissAllDialog();
        YDLogManager.EventTag eventTag = null;
        // The log tag depends on whether this follows a fresh login of a temp account, and on mode
        // 2 versus any other mode.
        if (RealNameManager.getInstance().isJustLogin() && RealNameManager.getIsTemp(context)) {
            if (RealNameConfig.getInstance().getSettings().mode == 2) {
                eventTag = YDLogManager.EventTag.ADDICTION_LOGIN_FORCE;
            } else {
                eventTag = YDLogManager.EventTag.ADDICTION_LOGIN_UNFORCE;
            }
        } else {
            if (RealNameConfig.getInstance().getSettings().mode == 2) {
                eventTag = YDLogManager.EventTag.ADDICTION_FORCE;
            } else {
                eventTag = YDLogManager.EventTag.ADDICTION_UNFORCE;
            }
        }
        YDLogManager.getInstance().setDefaultTag("realname", eventTag);
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");

        // The style settings below override each other in order. Age-limit type 1 gives style 2,
        // otherwise style 1. A guest then forces style 2, and when getType() is 1 the auth state
        // decides last.
        BaseDialog dialog = new AddictionDialog(this, context);
        dialog.setTitle("防沉迷提醒");
        if (RealNameConfig.getInstance().getSettings().ageLimit.type == 0 || RealNameConfig.getInstance().getSettings().ageLimit.type != 1) {
            dialog.setStyle(1);
        } else {
            dialog.setStyle(2);
        }
        dialog.setExitText("退出登录");
        dialog.setConfirmText("完善身份信息");
        // 判断是否显示稍后认证
        if ("guest".equals(playerType) && RealNameConfig.getInstance().getSettings().mode == 1 && RealNameConfig.getInstance().getSettings().guestFlag == 1) {
            dialog.setLaterVisible(true);
        } else {
            dialog.setLaterVisible(false);
        }


        if ("guest".equals(playerType)) {
            dialog.setStyle(2);
            dialog.setConfirmText("立即身份认证");
        }
        if (RealNameManager.getInstance().getType() == 1) {
            if (RealNameConfig.getInstance().isAuthEnabled() && RealNameManager.needAuth(manager.context)) {
                dialog.setStyle(2);
                dialog.setConfirmText("立即身份认证");
            } else {
                dialog.setStyle(1);
            }
        }

        // Line breaks are removed from the message before display.
        dialog.setContent(message.replace("\n", ""));
        dialog.show();
        // Kept so AuthResultCallback can close this dialog once auth succeeds.
        manager.dialog = dialog;

    }
}
