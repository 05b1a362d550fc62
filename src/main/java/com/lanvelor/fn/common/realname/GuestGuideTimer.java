/*
 * Drives the countdown of the manager's guest dialog. Each tick pushes a countdown string to the
 * dialog, and the dialog enters automatically when time runs out.
 */
package com.lanvelor.fn.common.realname;

import android.os.CountDownTimer;

import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

class GuestGuideTimer extends CountDownTimer {
    final RealNameManager manager;

    GuestGuideTimer(final RealNameManager manager, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
    }

    @Override
    public void onFinish() {
        cancel();
        // The enter event is logged only while the dialog is still showing, but autoEnter runs
        // whenever the dialog exists.
        if ((manager.guestDialog != null) && (manager.guestDialog.isShowing())) {
            YDLogManager.getInstance().logEventWithTag("realname", YDLogManager.EventTag.GUEST_GUIDE, YDLogManager.EventAction.ENTER_CLICK, "");
        }
        if (manager.guestDialog != null) {
            manager.guestDialog.autoEnter();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 4999 ms gives 4.
        long leftSecond = millisUntilFinished / 1000;

        if (manager.guestDialog != null) {
            manager.guestDialog.setCountdown(String.format("", leftSecond));
        }
    }
}
