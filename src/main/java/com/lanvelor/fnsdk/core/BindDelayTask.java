/*
 * Timer task that fires on the timer's own thread, logs, and passes the dialog work to the
 * activity's UI thread through BindDelayRunnable.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.TimerTask;

class BindDelayTask extends TimerTask {
    final Activity activity;
    final SsjjFNTempManager manager;

    BindDelayTask(SsjjFNTempManager ssjjFNTempManager, Activity activity) {
        this.manager = ssjjFNTempManager;
        this.activity = activity;
    }

    @Override                     // java.util.TimerTask, java.lang.Runnable
    public void run() {
        LogUtil.i("bind delay on");
        // Dialogs must be shown on the UI thread, so the timer thread only posts the work and does
        // not touch the UI itself.
        this.activity.runOnUiThread(new BindDelayRunnable(this));
    }

}
