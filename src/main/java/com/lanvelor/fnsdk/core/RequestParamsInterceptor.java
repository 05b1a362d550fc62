/*
 * Runs before each HTTP request it is registered on, and appends the client IP with its signature
 * plus device, app, game and channel details. Those details are read from the shared
 * SsjjFNLogManager at call time, so values such as serverTime and channel are current for each
 * request. ip, by contrast, is fixed when the interceptor is created.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class RequestParamsInterceptor implements FNHttpBeforeRequestListener {

    private final SsjjFNLogManager logManager;

    /**
     * Captured once at construction; sending a different address needs a new interceptor.
     */
    private final String ip;

    RequestParamsInterceptor(SsjjFNLogManager logManager, String ip) {
        this.logManager = logManager;
        this.ip = ip;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        // sign is the MD5 of a fixed prefix followed by the IP alone; none of the other parameters
        // go into it.
        String sign = SsjjFNUtility.md5("YOUR_IP_SIGN_KEY" + ip);
        // A null Build.VERSION.RELEASE or Build.MODEL is sent as "", and a null context gives an
        // empty pkgName.
        request.addParam("ip", ip)
                .addParam("sign", sign)
                .addParam("did", logManager.getmDid())
                .addParam("appVersion", logManager.getAppVersion())
                .addParam("sdkVersion", logManager.sdkVersion)
                .addParam("nickname", "0")
                .addParam("platformId", SsjjFNLogManager.fnPlatId)
                .addParam("gameId", SsjjFNLogManager.fnGameId)
                .addParam("areaId", "0")
                .addParam("os", "android")
                .addParam("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
                .addParam("device", Build.MODEL == null ? "" : Build.MODEL)
                .addParam("deviceType", "android")
                .addParam("screen", logManager.getScreen())
                .addParam("mno", logManager.getMno())
                .addParam("nm", logManager.getNm())
                .addParam("eventTime", String.valueOf(logManager.serverTime))
                .addParam("channel", logManager.channel)
                .addParam("channelOld", logManager.oldChannel)
                .addParam("channelSy", logManager.syChannel)
                .addParam("pkgName", logManager.context != null ? logManager.context.getPackageName() : "")
                .addParam("sim", logManager.emulatorStr());
    }
}
