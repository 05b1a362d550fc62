/*
 * Posted to the UI thread when the countdown ends. It acts only while the dialog is still open, so
 * success is reported once whether a button or the timer closes the dialog.
 */
package com.lanvelor.fnsdk.platform;

import android.widget.Toast;

 class InitSuccessThread extends Thread {
    final CountdownThread countdown;

     InitSuccessThread(CountdownThread countdownThread) {
        this.countdown = countdownThread;
    }

    public void run() {
        if (this.countdown.dialog.isShowing()) {
            this.countdown.dialog.dismiss();
            Toast.makeText(this.countdown.owner.activity, "初始化成功", Toast.LENGTH_SHORT).show();
            if (this.countdown.owner.listener != null) {
                this.countdown.owner.listener.onSucceed();
            }
        }
    }
}
