/*
 * A callback that accepts any result and does nothing with it, so code, message and param are
 * dropped.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class EmptyBack implements FNBack {
    final FNCustomUnityApi owner;

    EmptyBack(FNCustomUnityApi api) {
        this.owner = api;
    }

    @Override
    public void onBack(int code, String msg, FNParam fnParam) {
    }
}
