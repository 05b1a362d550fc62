package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.Callback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ui.MessageDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class RealNameGuideDialog extends MessageDialog {

    final RealNameManager manager;
    final int state;
    final Callback callback;
    final String name;
    final int type;

    RealNameGuideDialog(RealNameManager manager, Context context, int state, Callback callback, String name, int type) {
        super(context);
        this.manager = manager;
        this.state = state;
        this.callback = callback;
        this.name = name;
        this.type = type;
    }

    @Override
    public void onLaterClick() {
        super.onLaterClick();
        if (state == 2 || RealNameCore.getInstance().getLoginResult().payLimit == 1) {
            callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
        } else {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
        }

        YDLogManager.getInstance().log("realname", YDLogManager.EventAction.LATER_CLICK, "");
    }

    @Override
    public void onCloseClick() {
        super.onCloseClick();
        if (state == 2 || RealNameCore.getInstance().getLoginResult().payLimit == 1) {
            callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
        } else {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
        }

        YDLogManager.getInstance().log("realname", YDLogManager.EventAction.CANCEL_CLICK, "");
    }

    @Override
    public void onAuthClick() {
        super.onAuthClick();
        YDLogManager.getInstance().log("realname", YDLogManager.EventAction.AUTH_CLICK, "");
        manager.showRealNameDialog(context, state, name, type, callback);
    }
}
