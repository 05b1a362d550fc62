/*
 * Runnable that calls ApiDispatcher.pickFileFromLocal2 with the stored activity, params and
 * listener. Any Throwable is caught and passed to ApiDispatcher.reportException with errorExtra
 * and the listener, so it never escapes run.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

final class PickFileFromLocalTask implements Runnable {
    final Activity act;
    final String errorExtra;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    PickFileFromLocalTask(Activity activity, SsjjFNParams params, SsjjFNListener listener, String errorExtra) {
        act = activity;
        this.params = params;
        this.listener = listener;
        this.errorExtra = errorExtra;
    }

    public void run() {
        try {
            ApiDispatcher.pickFileFromLocal2(act, params, listener);
        } catch (Throwable t) {
            ApiDispatcher.reportException(errorExtra, t, listener);
        }
    }
}
