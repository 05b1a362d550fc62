/*
 * Unity invoker for Unreal hosts. Every result goes through one UnrealBackHolder to
 * FNSDKUnreal.callUnreal, so init sets nothing up and setCallbackDefault reports success for any
 * method and class.
 */
package com.lanvelor.fnsdk.unreal.sdk;

import android.content.Context;

import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;

public class FNUnrealInvoker extends FNUnityInvoker {
    private UnityBackHolder mBackDefault = new UnrealBackHolder();

    @Override
    public UnityBackHolder getCallback() {
        return mBackDefault;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean setCallbackDefault(String method, String cls) {
        return true;
    }

    public static class UnrealBackHolder extends UnityBackHolder {
        @Override
        public boolean back(String result) {
            FNSDKUnreal.callUnreal(result);
            return true;
        }
    }
}
