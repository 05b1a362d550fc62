/*
 * Runnable that calls ApiDispatcher.saveImageToLocal with the stored activity, params and
 * listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

final class SaveImageToLocalTask implements Runnable {
    final Activity act;
    final String errorExtra;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    SaveImageToLocalTask(Activity activity, SsjjFNParams params, SsjjFNListener listener, String errorExtra) {
        act = activity;
        this.params = params;
        this.listener = listener;
        this.errorExtra = errorExtra;
    }

    public void run() {
        try {
            ApiDispatcher.saveImageToLocal(act, params, listener);
        } catch (Throwable t) {
            // Catching Throwable stops any failure from leaving run; it is passed to
            // reportException with errorExtra and the listener.
            ApiDispatcher.reportException(errorExtra, t, listener);
        }
    }
}
