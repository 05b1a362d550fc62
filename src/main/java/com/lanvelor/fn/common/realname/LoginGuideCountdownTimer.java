/*
 * Counts down while a login guide dialog is visible. When time runs out it logs the auth click if
 * the guide was still showing, dismisses the guide and opens the real-name dialog with origin
 * login and level 0.
 */
package com.lanvelor.fn.common.realname;

import android.os.CountDownTimer;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class LoginGuideCountdownTimer extends CountDownTimer {

    final RealNameManager manager;
    final BaseDialog view;
    final int type;
    final RealNameCheckCallback callback;

    LoginGuideCountdownTimer(RealNameManager manager, long millisInFuture, long countDownInterval, BaseDialog view, int type, RealNameCheckCallback callback) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
        this.view = view;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        cancel();
        if (view != null && view.isShowing())
            YDLogManager.getInstance().logEventWithTag(
                    "realname", YDLogManager.EventTag.RE_REALNAME_GUIDE, YDLogManager.EventAction.AUTH_CLICK
                    , "");

        if (view != null)
            view.dismiss();

        // Skips opening a second real-name dialog when one is already referenced and showing, for
        // example after the guide's cancel button opened one before expiry.
        if (manager.realNameDialog == null || !manager.realNameDialog.isShowing()) {
            manager.showRealNameDialog(manager.context, type, "login", 0, callback);
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, truncated: 4999 ms gives 4.
        long min = millisUntilFinished / 1000;
        if (view != null)
            view.setCountdown(String.format("", min));
    }
}
