/*
 * Static entry points that let an Unreal host reuse the Unity SDK implementation. init installs an
 * FNUnrealInvoker so results go to native code, and init, invoke and isSupport all forward to the
 * shared FNSDKUnityImpl. Each entry point first runs the one-time native setup. Native call
 * failures are logged, not thrown.
 */
package com.lanvelor.fnsdk.unreal.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

public class FNSDKUnreal {
    /**
     * Set before the native call, so a nativeInitFNSDK that throws is not tried again.
     */
    private static boolean hasInitJni = false;

    /**
     * Any Throwable is caught and logged, including UnsatisfiedLinkError when no native method is
     * bound, so a failed callback does not reach the Java caller.
     */
    protected static void callUnreal(String json) {
        try {
            nativeCallbackFNSDK(json);
        } catch (Throwable e) {
            LogUtil.e("java call Unreal native error: " + e);
        }
    }

    public static void init(FNParam fnParam, FNBack fnBack) {
        initUnreal();
        FNSDKUnityImpl.getInstance().setInvoker(new FNUnrealInvoker());
        FNSDKUnityImpl.getInstance().init(fnParam, fnBack);
    }

    private static void initUnreal() {
        if (hasInitJni) {
            return;
        }
        hasInitJni = true;

        try {
            nativeInitFNSDK();
        } catch (Throwable e) {
            LogUtil.e("java call Unreal native error: " + e);
        }
    }

    public static String invoke(String api, String param) {
        initUnreal();
        return FNSDKUnityImpl.getInstance().invoke(api, param);
    }

    public static boolean isSupport(String api) {
        initUnreal();
        return FNSDKUnityImpl.getInstance().isSupport(api);
    }

    private static native void nativeCallbackFNSDK(String json);

    private static native void nativeInitFNSDK();
}
