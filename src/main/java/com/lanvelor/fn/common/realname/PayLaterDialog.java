/*
 * Dialog that lets the user postpone verification before paying. The left and cancel clicks log an
 * event and answer the callback with a pay decision. The right click logs an auth event and opens
 * the real-name dialog for the pay flow.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class PayLaterDialog extends BaseDialog {
    final RealNameManager manager;
    final int sceneType;
    final RealNameCheckCallback callback;
    final int dialogType;

    PayLaterDialog(RealNameManager manager, Context context, int sceneType, RealNameCheckCallback callback, int dialogType) {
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

        // Payment is refused when sceneType is 2 or payLimitMode is 1, and allowed otherwise. For
        // example, scene 1 with mode 0 yields STATE_ALLOW_PAY, while scene 2 with any mode yields
        // STATE_AGE_NOT_ALLOW_PAY.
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
        // Cancel gives the same decision as the left button, so dismissing the dialog counts as
        // choosing later.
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
        // The callback is not answered here; it is handed on to showRealNameDialog along with the
        // scene and dialog type.
        manager.showRealNameDialog(this.context, sceneType, "pay", dialogType,
                callback);
    }
}
