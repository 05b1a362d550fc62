/*
 * Counts down on behalf of a dialog. On each tick it passes the remaining whole seconds to
 * setCountdown, and when time is up it dismisses the dialog; a null view makes both steps no-ops.
 */
package com.lanvelor.fn.common.realname;

import android.os.CountDownTimer;

import com.lanvelor.fn.common.realname.core.ui.BaseDialog;

class ViewCountdownTimer extends CountDownTimer {

    final RealNameManager manager;
    final BaseDialog view;

    ViewCountdownTimer(RealNameManager manager, long millisInFuture, long countDownInterval, BaseDialog view) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void onFinish() {
        cancel();
        if (view != null)
            view.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long min = millisUntilFinished / 1000;
        if (view != null)
            view.setCountdown(String.format("", min));
    }
}
