package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.Callback;
import com.lanvelor.fn.common.realname.core.ui.MessageDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class LoginGuideDialog extends MessageDialog {

    final RealNameManager manager;
    final int type;
    final Callback callback;

    LoginGuideDialog(RealNameManager manager, Context context, int type, Callback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void onCloseClick() {
        super.onCloseClick();
        YDLogManager.getInstance().logEvent(
                "realname", YDLogManager.EventTag.RE_REALNAME_GUIDE, YDLogManager.EventAction.AUTH_CLICK
                , "");
        manager.showRealNameDialog(manager.context, type, "login", 0, callback);
    }
}
