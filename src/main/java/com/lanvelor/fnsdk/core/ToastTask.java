/*
 * Runnable that shows msg as a short Toast on the captured activity. Toast.makeText needs a thread
 * with a Looper, so run this on one such as the main thread.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

class ToastTask implements Runnable {
    final SdkAdapterDispatcher owner;
    final Activity activity;
    final String msg;

    ToastTask(SdkAdapterDispatcher dispatcher, Activity activity, String msg) {
        owner = dispatcher;
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
