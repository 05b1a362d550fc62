/*
 * Adapts an FNBack result to an SsjjFNInitListener: a code accepted by FNCode.isSucc calls
 * onSucceed, and any other code calls onFailed with the message.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitBackCallback implements FNBack {
    final SsjjFNSDK sdk;
    final SsjjFNInitListener listener;

    InitBackCallback(SsjjFNSDK sdk, SsjjFNInitListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onBack(int code, String msg, FNParam param) {
        if (FNCode.isSucc(code)) {
            // With a null listener, either outcome does nothing.
            if (listener != null) {
                listener.onSucceed();
            }
        } else {
            if (listener != null) {
                listener.onFailed(msg);
            }
        }
    }
}
