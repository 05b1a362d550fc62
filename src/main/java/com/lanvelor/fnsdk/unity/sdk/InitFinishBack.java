/*
 * Hands each init result, success or failure alike, to the activity's onFNSDKInitFinish with code,
 * message and param unchanged.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitFinishBack implements FNBack {
    final FNUnityActivity activity;

    InitFinishBack(FNUnityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack(int code, String msg, FNParam fnParam) {
        FNCode.isSucc(code);
        activity.onFNSDKInitFinish(code, msg, fnParam);
    }
}
