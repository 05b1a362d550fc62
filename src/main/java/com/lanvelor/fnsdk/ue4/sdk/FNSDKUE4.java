/*
 * Lets Unreal Engine code drive the same SDK bridge the Unity layer uses, but swaps in an invoker
 * that returns result JSON through JNI. Every public entry point first runs initUE4, which calls
 * the native init hook once. It then forwards to the shared FNSDKUnityImpl instance.
 */
package com.lanvelor.fnsdk.ue4.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

public class FNSDKUE4 {
    private static boolean hasInitJni = false;

    public static void init(FNParam param, FNBack back) {
        initUE4();

        // The invoker is installed before init, so every later createUnityBack binds to the UE4
        // invoker.
        FNSDKUnityImpl.getInstance().setInvoker(new FNUE4Invoker());
        FNSDKUnityImpl.getInstance().init(param, back);
    }

    private static void initUE4() {
        if (hasInitJni) {
            return;
        }
        // The flag is set before the native call, so a native init that throws is logged and not
        // retried.
        hasInitJni = true;
        try {
            nativeInitFNSDK();
        } catch (Throwable t) {
            LogUtil.e("java call UE4 native error: " + t);
        }
    }

    public static boolean isSupport(String apiName) {
        initUE4();

        return FNSDKUnityImpl.getInstance().isSupport(apiName);
    }

    public static String invoke(String apiName, String jsonParam) {
        initUE4();

        return FNSDKUnityImpl.getInstance().invoke(apiName, jsonParam);
    }

    private static native void nativeCallbackFNSDK(String paramStr);
    private static native void nativeInitFNSDK();

    /**
     * UE4BackHolder calls this with each result JSON. A native failure is logged and swallowed, so
     * the Java caller keeps running.
     */
    protected static  void callUE4(String param) {
        try {
            nativeCallbackFNSDK(param);
        } catch (Throwable t) {
            LogUtil.e("java call UE4 native error: " + t);
        }
    }
}
