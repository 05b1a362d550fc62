/*
 * Runs on the Cocos game thread and delivers one SDK callback string to JavaScript by calling
 * onCallbackFNSDK through the engine's evalString bridge.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;

final class JsCallRunnable implements Runnable {
    final String payload;

    JsCallRunnable(String log) {
        this.payload = log;
    }

    public void run() {
        // evalString is resolved here, on first use, from the bridge class that matches the
        // version callCocos recorded. If COCOS_VERSION is still -1, neither branch runs and the
        // call is logged as failed.
        if (FNSDKCocos.mRunJS == null && FNSDKCocos.COCOS_VERSION == 3) {
            try {
                Class<?> c = Class.forName("com.cocos.lib.CocosJavascriptJavaBridge");
                FNSDKCocos.mRunJS = c.getMethod("evalString", String.class);
            } catch (Exception e) {
            }
        }

        if (FNSDKCocos.mRunJS == null && FNSDKCocos.COCOS_VERSION == 2) {
            try {
                Class<?> c = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                FNSDKCocos.mRunJS = c.getMethod("evalString", String.class);
            } catch (Exception e) {
            }
        }

        if (FNSDKCocos.mRunJS != null) {
            try {
                // The payload is spliced in verbatim, so it must already be a JavaScript
                // expression: {"code":1} gives onCallbackFNSDK({"code":1}), and null gives
                // onCallbackFNSDK().
                String js = "onCallbackFNSDK(" + (payload != null ? payload : "") + ")";
                FNSDKCocos.mRunJS.invoke((Object) null, js);
            } catch (Exception e) {
                LogUtil.e("call to cocos js exception: " + e.getMessage());
                e.printStackTrace();
            }

        } else {
            LogUtil.e("call to cocos js failed");
        }
    }
}
