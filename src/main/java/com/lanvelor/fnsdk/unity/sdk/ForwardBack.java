/*
 * Relays each result's code, message and param unchanged to the wrapped FNBack, and drops the
 * result when that wrapped callback is null.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class ForwardBack implements FNBack {
    final FNSDKUnityImpl impl;
    final FNBack back;

    ForwardBack(FNSDKUnityImpl impl, FNBack fnBack) {
        this.impl = impl;
        this.back = fnBack;
    }

    @Override
    public void onBack(int code, String message, FNParam fnParam) {
        if (back != null) {
            back.onBack(code, message, fnParam);
        }
    }
}
