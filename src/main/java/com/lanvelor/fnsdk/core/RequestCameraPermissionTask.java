package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Asks for camera permission on a posted run. Any throwable is passed to reportException with the
 * listener instead of escaping run().
 */
final class RequestCameraPermissionTask implements Runnable {
    final Activity val$act;
    final String val$errorExtra;
    final SsjjFNListener val$listener;
    final SsjjFNParams val$params;

    RequestCameraPermissionTask(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener, String str) {
        val$act = activity;
        val$params = ssjjFNParams;
        val$listener = ssjjFNListener;
        val$errorExtra = str;
    }

    public void run() {
        try {
            ApiDispatcher.requestCameraPermission(val$act, val$params, val$listener);
        } catch (Throwable t) {
            ApiDispatcher.reportException(val$errorExtra, t, val$listener);
        }
    }
}
