/*
 * Adapts the Unity invoker for Cocos. init and setCallbackDefault do nothing, and
 * setCallbackDefault always reports true. Every callback goes through one shared CocosBackHolder,
 * which passes the string to FNSDKCocos.callCocos.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import android.content.Context;

import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;

public class FNCocosInvoker extends FNUnityInvoker {
    private UnityBackHolder mBackDefault = new CocosBackHolder();

    @Override
    public void init(Context appContext) {
    }

    @Override
    public UnityBackHolder getCallback() {
        return mBackDefault;
    }

    @Override
    public boolean setCallbackDefault(String objName, String methodName) {
        return true;
    }

    public static class CocosBackHolder extends FNUnityInvoker.UnityBackHolder {

        @Override
        public boolean back(String arg) {
            // Always reports true, even if callCocos could not reach the engine; callCocos only
            // logs that failure.
            FNSDKCocos.callCocos(arg);
            return true;
        }

    }
}
