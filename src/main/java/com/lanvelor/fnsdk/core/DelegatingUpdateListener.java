/*
 * Wraps an optional SsjjFNUpdateListener and forwards each update-check event to it unchanged.
 * Every method checks the wrapped listener for null first, so a null listener is allowed and
 * events are then dropped without error.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class DelegatingUpdateListener implements SsjjFNUpdateListener {
    final SdkAdapterDispatcher sdk;
    /**
     * May be null, in which case every callback below does nothing.
     */
    final SsjjFNUpdateListener listener;

    DelegatingUpdateListener(SdkAdapterDispatcher sdk, SsjjFNUpdateListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    public void onCancelForceUpdate() {
        if (listener != null) {
            listener.onCancelForceUpdate();
        }

    }

    public void onCancelNormalUpdate() {
        if (listener != null) {
            listener.onCancelNormalUpdate();
        }

    }

    public void onCheckVersionFailure() {
        if (listener != null) {
            listener.onCheckVersionFailure();
        }

    }

    /**
     * The message is passed on as received, null included.
     */
    public void onException(String message) {
        if (listener != null) {
            listener.onException(message);
        }

    }

    public void onForceUpdateLoading() {
        if (listener != null) {
            listener.onForceUpdateLoading();
        }

    }

    public void onNetWorkError() {
        if (listener != null) {
            listener.onNetWorkError();
        }

    }

    public void onNormalUpdateLoading() {
        if (listener != null) {
            listener.onNormalUpdateLoading();
        }

    }

    public void onNotNewVersion() {
        if (listener != null) {
            listener.onNotNewVersion();
        }

    }

    public void onNotSDCard() {
        if (listener != null) {
            listener.onNotSDCard();
        }

    }
}
