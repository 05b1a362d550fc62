/*
 * A guide dialog offering real-name authentication before payment. The left and cancel buttons
 * answer the caller at once with a pay decision and log which button was used. The right button
 * logs an auth click and opens the real-name dialog with the stored state, name and type.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class RealNameGuideDialog extends BaseDialog {

    final RealNameManager manager;
    final int state;
    final RealNameCheckCallback callback;
    final String name;
    final int type;

    RealNameGuideDialog(RealNameManager manager, Context context, int state, RealNameCheckCallback callback, String name, int type) {
        super(context);
        this.manager = manager;
        this.state = state;
        this.callback = callback;
        this.name = name;
        this.type = type;
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // Payment is refused when state is 2 or the config's payLimitMode is 1. For example, state
        // 1 with mode 0 gives STATE_ALLOW_PAY. onCancelClick applies the same rule.
        if (state == 2 || RealNameCore.getInstance().getConfig().payLimitMode == 1) {
            callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
        } else {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
        }

        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
        if (state == 2 || RealNameCore.getInstance().getConfig().payLimitMode == 1) {
            callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
        } else {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
        }

        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.CANCEL_CLICK, "");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.AUTH_CLICK, "");
        // name is passed in the position that receives the origin string in the other
        // showRealNameDialog calls.
        manager.showRealNameDialog(context, state, name, type, callback);
    }
}
