/*
 * Receives the result of the main SDK init and finishes dispatcher startup either way. Both paths
 * initialise the adapters, log the milliseconds elapsed since startTime and set the init state to
 * 1 before notifying the caller's listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitCallback implements SsjjFNInitListener {
    final SdkAdapterDispatcher sdk;
    final Activity activity;
    final long startTime;
    final SsjjFNInitListener listener;

    InitCallback(SdkAdapterDispatcher sdk, Activity activity, long startTime, SsjjFNInitListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.startTime = startTime;
        this.listener = listener;
    }

    public void onFailed(String message) {
        this.sdk.initAdapters(this.activity);
        LogUtil.log("init cb fail " + (System.currentTimeMillis() - this.startTime) + "ms " + message);
        TLog.log(101, message);
        this.sdk.setInitState(1);
        this.listener.onFailed(message);
    }

    public void onSucceed() {

        TLog.log(100, "");
        this.sdk.initAdapters(this.activity);
        LogUtil.log("init cb succ " + (System.currentTimeMillis() - this.startTime) + "ms");
        // On success, resumeAdapters runs only when the state was -1 before it is set to 1 below.
        // The order matters, because the state is checked before it is overwritten.
        if(this.sdk.getInitState() == -1) {
            this.sdk.resumeAdapters();
        }

        this.sdk.setInitState(1);
        this.listener.onSucceed();
    }
}
