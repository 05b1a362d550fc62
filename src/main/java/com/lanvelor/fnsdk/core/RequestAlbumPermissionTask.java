/*
 * Runnable that calls ApiDispatcher.requestAlbumPermission with the stored activity, params and
 * listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

final class RequestAlbumPermissionTask implements Runnable {
    final Activity act;
    final String errorExtra;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    RequestAlbumPermissionTask(Activity activity, SsjjFNParams params, SsjjFNListener listener, String errorExtra) {
        act = activity;
        this.params = params;
        this.listener = listener;
        this.errorExtra = errorExtra;
    }

    public void run() {
        try {
            ApiDispatcher.requestAlbumPermission(act, params, listener);
        } catch (Throwable t) {
            // Catching Throwable keeps any failure inside run; it goes to reportException together
            // with errorExtra and the same listener.
            ApiDispatcher.reportException(errorExtra, t, listener);
        }
    }
}
