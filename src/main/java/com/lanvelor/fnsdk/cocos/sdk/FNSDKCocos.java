/*
 * Bridges the SDK to a Cocos game. init installs FNCocosInvoker into the FNSDKUnityImpl singleton
 * before initialising it, so SDK callbacks reach callCocos, which posts a JsCallRunnable to the
 * engine's game thread. The engine helper method is found by reflection and cached in static
 * fields. COCOS_VERSION is cached with it, and JsCallRunnable reads it to choose the matching
 * JavaScript bridge.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

import java.lang.reflect.Method;

public class FNSDKCocos {

    static Method mRunJS = null;
    static int COCOS_VERSION = -1;

    protected static void callCocos(String content) {
        JsCallRunnable sv = new JsCallRunnable(content);
        // Tries the Cocos 3 helper first, and success records version 3. While neither lookup has
        // succeeded, both are retried on every call.
        if (mRunOnGameThread == null) {
            try {
                Class<?> c = Class.forName("com.cocos.lib.CocosHelper");
                mRunOnGameThread = c.getMethod("runOnGameThread", Runnable.class);
                COCOS_VERSION = 3;
            } catch (Exception e) {

            }
        }

        // Falls back to the cocos2d-x helper's runOnGLThread and records version 2.
        if (mRunOnGameThread == null) {
            try {
                Class<?> c = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
                mRunOnGameThread = c.getMethod("runOnGLThread", Runnable.class);
                COCOS_VERSION = 2;
            } catch (Exception e) {

            }
        }

        boolean succ = false;
        String errmsg = "get call cocos method runOnGameThread fail";
        if (mRunOnGameThread != null) {
            try {
                // The helper method is static, so the receiver is null. Success here only means
                // the runnable was handed to the engine, not that the JavaScript ran.
                mRunOnGameThread.invoke(null, sv);
                succ = true;
            } catch (Exception e) {
                succ = false;
                errmsg = "mRunOnGameThread call to cocos js exception: " + e.getMessage();
            }

        }

        if (!succ) {
            LogUtil.e(errmsg);
        }

    }

    private static Method mRunOnGameThread;

    public static void init(FNParam params, FNBack initback) {
        FNSDKUnityImpl.getInstance().setInvoker(new FNCocosInvoker());
        FNSDKUnityImpl.getInstance().init(params, initback);
    }

    public static String invoke(String params) {
        // The API name travels inside the params string under _api_. A null result becomes an
        // empty string, unlike the two-argument overload, which returns the result unchanged.
        FNParam p = new FNParam(params);
        String api = p.get("_api_", "");

        String ret = FNSDKUnityImpl.getInstance().invoke(api, params);
        return ret != null ? ret : "";
    }

    public static String invoke(String api, String params) {
        return FNSDKUnityImpl.getInstance().invoke(api, params);
    }

    public static boolean isSupport(String api) {
        return FNSDKUnityImpl.getInstance().isSupport(api);
    }
}
