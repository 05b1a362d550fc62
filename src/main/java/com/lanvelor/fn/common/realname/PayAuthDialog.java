/*
 * Dialog that offers verification before payment. Left and cancel clicks only log their events.
 * The right click logs an auth or modify event, depending on whether the manager's context still
 * needs verification. It then opens the real-name dialog for the pay flow with the same scene,
 * dialog type and callback.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class PayAuthDialog extends BaseDialog {
    final RealNameManager manager;
    final int sceneType;
    final int dialogType;
    final RealNameCheckCallback callback;

    PayAuthDialog(RealNameManager manager, Context context, int sceneType, int dialogType, RealNameCheckCallback callback) {
        super(context);
        this.manager = manager;
        this.sceneType = sceneType;
        this.dialogType = dialogType;
        this.callback = callback;
    }

    /**
     * Unlike PayLaterDialog, this class does not answer the callback on left or cancel clicks.
     */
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
        // needAuth is checked against the manager's context, while the follow-up dialog uses this
        // dialog's own context.
        if (RealNameManager.needAuth(manager.context)) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.AUTH_CLICK, "");
        } else {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.MODIFY_CLICK, "");
        }
        manager.showRealNameDialog(this.context, sceneType, "pay", dialogType,
                callback);
    }
}
