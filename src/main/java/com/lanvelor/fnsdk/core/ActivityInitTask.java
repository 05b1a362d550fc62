/*
 * Runnable that, when run, asks the SsjjFNTempManager singleton to show its pay-bind dialog on the
 * activity captured at construction.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class ActivityInitTask implements Runnable {
    final SdkAdapterDispatcher owner;
    final Activity activity;

    ActivityInitTask(SdkAdapterDispatcher dispatcher, Activity activity) {
        owner = dispatcher;
        this.activity = activity;
    }

    @Override
    public void run() {
        SsjjFNTempManager.getInstance().showPayBindDialog(activity);
    }
}
