/*
 * Translates result codes from the generic SsjjFNListener callback into the matching
 * SsjjFNUpdateListener method. Each branch is skipped when no listener was given, and codes not
 * listed here are ignored.
 */
package com.lanvelor.fnsdk.core.update;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateListenerCallback implements SsjjFNListener {
    final SsjjFNUpdateManagerImpl updateManager;
    final SsjjFNUpdateListener listener;

    UpdateListenerCallback(SsjjFNUpdateManagerImpl updateManager, SsjjFNUpdateListener listener) {
        this.updateManager = updateManager;
        this.listener = listener;
    }

    @Override // com.lanvelor.fnsdk.core.SsjjFNListener
    public void onCallback(int code, String message, SsjjFNParams params) {
        if (code == FNUpdateManager.CHECK_UPDATE_FAIL) {
            // params must not be null for this code, because get is called on it directly; a
            // missing or empty param_code produces no callback.
            String param_code = params.get("param_code");
            if (!TextUtils.isEmpty(param_code)) {
                // The reason is compared as text: String.valueOf(-3) is "-3", so only that exact
                // string matches here, and a value such as " -3" falls through to no callback.
                if (TextUtils.equals(String.valueOf(-3), param_code)) {
                    if (this.listener != null) {
                        this.listener.onException(message);
                    }
                } else if (TextUtils.equals(String.valueOf(-4), param_code)) {
                    if (this.listener != null) {
                        this.listener.onCheckVersionFailure();
                    }
                } else if (TextUtils.equals(String.valueOf(-2), param_code) && this.listener != null) {
                    this.listener.onNetWorkError();
                }
            }
        } else if (code == FNUpdateManager.NO_UPDATE) {
            if (this.listener != null) {
                this.listener.onNotNewVersion();
            }
        } else if (code == FNUpdateManager.START_NORMAL_UPDATE) {
            if (this.listener != null) {
                this.listener.onNormalUpdateLoading();
            }
        } else if (code == FNUpdateManager.START_FORCE_UPDATE) {
            if (this.listener != null) {
                this.listener.onForceUpdateLoading();
            }
        } else if (code == FNUpdateManager.CANCEL_NORMAL_UPDATE) {
            if (this.listener != null) {
                this.listener.onCancelNormalUpdate();
            }
        } else if (code == FNUpdateManager.CANCEL_FORCE_UPDATE) {
            if (this.listener != null) {
                this.listener.onCancelForceUpdate();
            }
        } else if (code == FNUpdateManager.CHECK_UPDATE_NO_SD && this.listener != null) {
            this.listener.onNotSDCard();
        }
    }
}
