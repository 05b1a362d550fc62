package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short toast with the captured message on the captured activity.
 */
class ToastTask implements Runnable {
    final SdkAdapterDispatcher owner;
    final Activity val$activity;
    final String val$msg;

    ToastTask(SdkAdapterDispatcher dispatcher, Activity activity, String str) {
        owner = dispatcher;
        val$activity = activity;
        val$msg = str;
    }

    @Override
    public void run() {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(val$activity, val$msg, 0).show();
    }
}
