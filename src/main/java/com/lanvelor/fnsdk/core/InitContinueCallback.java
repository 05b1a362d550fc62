/*
 * Resumes SDK initialization after a prior step reports back. Whatever error code or message
 * arrives, onCallback proceeds to initAfterPermission with the activity and init listener captured
 * at construction.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitContinueCallback implements SsjjFNListener {

    final SsjjFNSDK fnSdk;
    final Activity activity;
    final SsjjFNInitListener initListener;

    InitContinueCallback(SsjjFNSDK fnsdk, Activity act, SsjjFNInitListener il) {
        fnSdk = fnsdk;
        activity = act;
        initListener = il;
    }

    @Override
    public void onCallback(final int errCode, final String sMsg, SsjjFNParams params) {
        fnSdk.initAfterPermission(activity, initListener);
    }
}
