/*
 * A guide dialog whose cancel button logs the same auth-click event as the countdown. It then
 * opens the real-name dialog with origin login and level 0, handing on the stored type and
 * callback.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class LoginGuideDialog extends BaseDialog {

    final RealNameManager manager;
    final int type;
    final RealNameCheckCallback callback;

    LoginGuideDialog(RealNameManager manager, Context context, int type, RealNameCheckCallback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
        YDLogManager.getInstance().logEventWithTag(
                "realname", YDLogManager.EventTag.RE_REALNAME_GUIDE, YDLogManager.EventAction.AUTH_CLICK
                , "");
        // Opens unconditionally, unlike LoginGuideCountdownTimer, which first checks
        // manager.realNameDialog.
        manager.showRealNameDialog(manager.context, type, "login", 0, callback);
    }
}
