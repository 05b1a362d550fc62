package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Starts a local file pick on a posted run. Any throwable is reported through reportException to
 * the listener.
 */
final class PickFileFromLocalTask implements Runnable {
    final Activity val$act;
    final String val$errorExtra;
    final SsjjFNListener val$listener;
    final SsjjFNParams val$params;

    PickFileFromLocalTask(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener, String str) {
        val$act = activity;
        val$params = ssjjFNParams;
        val$listener = ssjjFNListener;
        val$errorExtra = str;
    }

    public void run() {
        try {
            ApiDispatcher.pickFileFromLocal2(val$act, val$params, val$listener);
        } catch (Throwable t) {
            ApiDispatcher.reportException(val$errorExtra, t, val$listener);
        }
    }
}
