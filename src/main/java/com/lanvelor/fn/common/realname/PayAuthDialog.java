package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ChatUnityApi;
import com.lanvelor.fn.common.realname.core.dialog.TipDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class PayAuthDialog extends TipDialog {
    final RealNameManager manager;
    final int sceneType;
    final int dialogType;
    final ChatUnityApi callback;

    PayAuthDialog(RealNameManager manager, Context context, int sceneType, int dialogType, ChatUnityApi callback) {
        super(context);
        this.manager = manager;
        this.sceneType = sceneType;
        this.dialogType = dialogType;
        this.callback = callback;
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");

    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.CANCEL_CLICK, "");

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (RealNameManager.needAuth(manager.context)) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.AUTH_CLICK, "");
        } else {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.MODIFY_CLICK, "");
        }
        manager.showRealNameDialog(this.context, sceneType, "pay", dialogType,
                callback);
    }
}
