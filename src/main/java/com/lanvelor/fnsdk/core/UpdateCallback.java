/*
 * Logs each update-check event under the "fnsdk" tag and forwards it unchanged to the wrapped
 * listener. It calls the listener without a null check, so a null listener throws
 * NullPointerException on the first event.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateCallback implements SsjjFNUpdateListener {
    final SsjjFNAdapter adapter;
    final SsjjFNUpdateListener listener;

    UpdateCallback(SsjjFNAdapter adapter, SsjjFNUpdateListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public void onCancelForceUpdate() {
        Log.i("fnsdk", "fnsdk: onCancelForceUpdate");
        // Logging comes before forwarding, so the log line appears even if the listener throws.
        this.listener.onCancelForceUpdate();
    }

    public void onCancelNormalUpdate() {
        Log.i("fnsdk", "fnsdk: onCancelNormalUpdate");
        this.listener.onCancelNormalUpdate();
    }

    public void onCheckVersionFailure() {
        Log.i("fnsdk", "fnsdk: onCheckVersionFailure");
        this.listener.onCheckVersionFailure();
    }

    public void onException(String message) {
        Log.i("fnsdk", "fnsdk: onException，" + message);
        // The message is forwarded as received and is logged after a full-width comma.
        this.listener.onException(message);
    }

    public void onForceUpdateLoading() {
        Log.i("fnsdk", "fnsdk: onForceUpdateLoading");
        this.listener.onForceUpdateLoading();
    }

    public void onNetWorkError() {
        Log.i("fnsdk", "fnsdk: onNetWorkError");
        this.listener.onNetWorkError();
    }

    public void onNormalUpdateLoading() {
        Log.i("fnsdk", "fnsdk: onNormalUpdateLoading");
        this.listener.onNormalUpdateLoading();
    }

    public void onNotNewVersion() {
        Log.i("fnsdk", "fnsdk: onNotNewVersion");
        this.listener.onNotNewVersion();
    }

    public void onNotSDCard() {
        Log.i("fnsdk", "fnsdk: onNotSDCard");
        this.listener.onNotSDCard();
    }
}
