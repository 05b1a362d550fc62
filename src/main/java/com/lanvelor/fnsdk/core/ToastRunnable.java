/*
 * Shows a short toast with a fixed text from SsjjFNUtility.dd in the stored context. Toast.show
 * needs a thread with a Looper, so the runnable has to be run on such a thread, normally the UI
 * thread.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;

    ToastRunnable(Context context) {
        this.context = context;
    }

    public void run() {
        String message = SsjjFNUtility.dd("");
        android.widget.Toast.makeText(this.context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
