/*
 * Builds and shows the addiction dialog through UiRunner. It closes other dialogs, logs a SHOW
 * event under a tag chosen from login state and loginMode, and sets the style, texts and later
 * button. It then stores the dialog in manager.dialog so that AuthResultCallback can close it on
 * success.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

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
        // The LOGIN tags apply right after login with a temp account, and loginMode 2 picks FORCE
        // over UNFORCE.
        if (RealNameManager.getInstance().isJustLogin() && RealNameManager.getIsTemp(context)) {
            if (RealNameCore.getInstance().getConfig().loginMode == 2) {
                eventTag = YDLogManager.EventTag.ADDICTION_LOGIN_FORCE;
            } else {
                eventTag = YDLogManager.EventTag.ADDICTION_LOGIN_UNFORCE;
            }
        } else {
            if (RealNameCore.getInstance().getConfig().loginMode == 2) {
                eventTag = YDLogManager.EventTag.ADDICTION_FORCE;
            } else {
                eventTag = YDLogManager.EventTag.ADDICTION_UNFORCE;
            }
        }
        // The default tag is set before SHOW is logged, so this event is filed under it.
        YDLogManager.getInstance().setDefaultTag("realname", eventTag);
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");

        // The style settings below override each other in order. Button type 1 gives style 2,
        // otherwise style 1. A guest then forces style 2, and when getType() is 1 the auth state
        // decides last.
        BaseDialog dialog = new AddictionDialog(this, context);
        dialog.setTitle("防沉迷提醒");
        dialog.setCancelable(false);
        if (RealNameCore.getInstance().getConfig().addictionInfo.buttonType == 0 || RealNameCore.getInstance().getConfig().addictionInfo.buttonType != 1) {
            dialog.setStyle(1);
        } else {
            dialog.setStyle(2);
        }
        dialog.setLeftText("退出登录");
        dialog.setRightText("完善身份信息");
        // 判断是否显示稍后认证
        if ("guest".equals(playerType) && RealNameCore.getInstance().getConfig().loginMode == 1 && RealNameCore.getInstance().getConfig().guestFlag == 1) {
            dialog.setLaterVisible(true);
        } else {
            dialog.setLaterVisible(false);
        }


        if ("guest".equals(playerType)) {
            dialog.setStyle(2);
            dialog.setRightText("立即身份认证");
        }
        // When getType() is 1 and auth is not needed, style 1 is chosen and the right text stays
        // as it was set above.
        if (RealNameManager.getInstance().getType() == 1) {
            if (RealNameCore.getInstance().isRealNameOpen() && RealNameManager.needAuth(manager.context)) {
                dialog.setStyle(2);
                dialog.setRightText("立即身份认证");
            } else {
                dialog.setStyle(1);
            }
        }

        // Newlines are removed from the tip, so "a\nb" shows as "ab".
        dialog.setMessage(message.replace("\n", ""));
        dialog.show();
        // Stored after show so a successful auth closes this dialog. Each new dialog replaces the
        // earlier reference.
        manager.dialog = dialog;

    }
}
