package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Asks for album permission on a posted run. Throwables go to reportException with the listener
 * instead of escaping run().
 */
final class RequestAlbumPermissionTask implements Runnable {
    final Activity val$act;
    final String val$errorExtra;
    final SsjjFNListener val$listener;
    final SsjjFNParams val$params;

    RequestAlbumPermissionTask(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener, String str) {
        val$act = activity;
        val$params = ssjjFNParams;
        val$listener = ssjjFNListener;
        val$errorExtra = str;
    }

    public void run() {
        try {
            ApiDispatcher.requestAlbumPermission(val$act, val$params, val$listener);
        } catch (Throwable t) {
            ApiDispatcher.reportException(val$errorExtra, t, val$listener);
        }
    }
}
