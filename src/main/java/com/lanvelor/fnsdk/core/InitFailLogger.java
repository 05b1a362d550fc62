/*
 * Init listener for a single adapter that only records failures. It logs to TLog as
 * "sdkVersion:message" and ignores success.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitFailLogger implements SsjjFNInitListener {
    final SdkAdapterDispatcher sdk;
    final SsjjFNAdapter adapter;

    InitFailLogger(SdkAdapterDispatcher sdk, SsjjFNAdapter adapter) {
        this.sdk = sdk;
        this.adapter = adapter;
    }

    public void onFailed(String message) {
        TLog.log(102, this.adapter.sdkVersion + ":" + message);
    }

    public void onSucceed() {
    }
}
