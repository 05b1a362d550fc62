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
        SdkAdapterDispatcher.access$7200(this.sdk, this.activity);
        LogUtil.log("init cb fail " + (System.currentTimeMillis() - this.startTime) + "ms " + message);
        TLog.log(101, message);
        SdkAdapterDispatcher.access$7100(this.sdk, 1);
        this.listener.onFailed(message);
    }

    public void onSucceed() {

        TLog.log(100, "");
        SdkAdapterDispatcher.access$7200(this.sdk, this.activity);
        LogUtil.log("init cb succ " + (System.currentTimeMillis() - this.startTime) + "ms");
        if(SdkAdapterDispatcher.access$6000(this.sdk) == -1) {
            this.sdk.resumeAdapters();
        }

        SdkAdapterDispatcher.access$7100(this.sdk, 1);
        this.listener.onSucceed();
    }
}
