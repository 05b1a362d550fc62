package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ChatUnityApi;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.dialog.TipDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class PayLaterDialog extends TipDialog {
    final RealNameManager manager;
    final int sceneType;
    final ChatUnityApi callback;
    final int dialogType;

    PayLaterDialog(RealNameManager manager, Context context, int sceneType, ChatUnityApi callback, int dialogType) {
        super(context);
        this.manager = manager;
        this.sceneType = sceneType;
        this.callback = callback;
        this.dialogType = dialogType;
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");

        if ((sceneType == 2) || (RealNameCore.getInstance().getConfig().payLimitMode == 1)) {
            callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
            return;
        }
        callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.CANCEL_CLICK, "");
        if ((sceneType == 2) || (RealNameCore.getInstance().getConfig().payLimitMode == 1)) {
            callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
            return;
        }
        callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.AUTH_CLICK, "");
        manager.showRealNameDialog(this.context, sceneType, "pay", dialogType,
                callback);
    }
}
