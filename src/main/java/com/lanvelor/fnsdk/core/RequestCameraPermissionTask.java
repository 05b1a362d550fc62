/*
 * Runnable that calls ApiDispatcher.requestCameraPermission with the stored activity, params and
 * listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

final class RequestCameraPermissionTask implements Runnable {
    final Activity act;
    final String errorExtra;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    RequestCameraPermissionTask(Activity activity, SsjjFNParams params, SsjjFNListener listener, String errorExtra) {
        act = activity;
        this.params = params;
        this.listener = listener;
        this.errorExtra = errorExtra;
    }

    public void run() {
        try {
            ApiDispatcher.requestCameraPermission(act, params, listener);
        } catch (Throwable t) {
            // Catching Throwable keeps any failure inside run; it is passed to reportException
            // with errorExtra and the same listener.
            ApiDispatcher.reportException(errorExtra, t, listener);
        }
    }
}
