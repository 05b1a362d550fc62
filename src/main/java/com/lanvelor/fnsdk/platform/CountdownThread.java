/*
 * Counts down three seconds on a background thread, posting a title update to the UI thread each
 * second, then posts an automatic success that takes effect only if the init dialog is still
 * showing.
 */
package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;

class CountdownThread extends Thread {
    final InitDialogTask owner;
    final AlertDialog dialog;
    int secondsLeft = 3;

    CountdownThread(InitDialogTask initDialogTask, AlertDialog alertDialog) {
        this.owner = initDialogTask;
        this.dialog = alertDialog;
    }

    public void run() {
        while (this.secondsLeft > 0) {
            // Decrementing before the post means the first tick already sees 2, so the title task
            // adds one back to show the full count.
            this.secondsLeft--;
            this.owner.activity.runOnUiThread(new CountdownTitleThread(this));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.activity.runOnUiThread(new InitSuccessThread(this));
    }

}
