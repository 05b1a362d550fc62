/*
 * Runs a task on the main thread. An Activity's runOnUiThread runs it at once when already on the
 * UI thread and queues it otherwise; any other context always queues it on the main looper.
 */
package com.lanvelor.fn.common.realname.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UiRunner {

    /** 在主线程执行 */
    public static void post(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
