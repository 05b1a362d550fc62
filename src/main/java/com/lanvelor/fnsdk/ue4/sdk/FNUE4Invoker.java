/*
 * Invoker that sends every SDK result to Unreal Engine through FNSDKUE4.callUE4 instead of Unity
 * messaging. It keeps its own holder, so the names given to setCallbackDefault are ignored and
 * init leaves the holder in place.
 */
package com.lanvelor.fnsdk.ue4.sdk;

import android.content.Context;

import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;

public class FNUE4Invoker extends FNUnityInvoker {
    private UnityBackHolder mBackDefault = new UE4BackHolder();

    @Override
    public UnityBackHolder getCallback() {
        return mBackDefault;
    }

    @Override
    public boolean setCallbackDefault(String u3dFuncName, String objectName) {
        return true;
    }

    @Override
    public void init(Context context) {

    }

    public static class UE4BackHolder extends UnityBackHolder {
        @Override
        public boolean back(String json) {
            FNSDKUE4.callUE4(json);
            return true;
        }
    }
}
