/*
 * Runs the countdown on the install tips dialog held by FNUpdateManager2. Each tick writes the
 * remaining seconds into the dialog's right button text. At the end the timer starts the APK
 * install itself, unless the user has already tapped install.
 */
package com.lanvelor.fnsdk.core.update;

import android.os.CountDownTimer;

import com.lanvelor.fnsdk.core.util.UpdUtils;

class InstallCountDownTimer extends CountDownTimer {

    final FNUpdateManager2 manager;
    final String apkPath;

    InstallCountDownTimer(FNUpdateManager2 manager, long millisInFuture, long countDownInterval, String apkPath) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
        this.apkPath = apkPath;
    }

    @Override
    public void onFinish() {
        this.manager.installTipsDialog.setRightClickText("\u7acb\u5373\u5b89\u88c5");
        // installClicked is set by TipsInstallListener, so an install the user has already started
        // is not launched a second time.
        if (!this.manager.installClicked) {
            UpdUtils.insApp(this.manager.context, this.apkPath);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.manager.installTipsDialog != null) {
            // Truncates to whole seconds, so 4999 ms shows 4; a negative value is clamped to 0.
            long seconds = millisUntilFinished / 1000;
            seconds = seconds < 0 ? 0 : seconds;
            if (this.manager.installClicked) {
                this.manager.installTipsDialog.setRightClickText("\u7acb\u5373\u5b89\u88c5");
                return;
            }
            this.manager.installTipsDialog.setRightClickText(String.format("\u7acb\u5373\u5b89\u88c5(%d)", Long.valueOf(seconds)));
        }
    }
}
