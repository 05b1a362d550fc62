/*
 * Sends a fire-and-forget login event. It builds a JSON record of device, channel and user info,
 * signs it with the same data + time + suffix MD5 scheme as the gift-code upload, and issues a
 * blocking GET on the calling thread. No result is reported to anyone, and failures are only
 * printed. As a side effect it also writes roleLevel "0" into logManager.infoPrefs.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import org.json.JSONObject;

// 登陆游戏数据 发送类
class LoginGameLogSender implements Runnable {

    private final SsjjFNLogManager logManager;
    private final String uid;
    private final SsjjFNParameters parameters;
    private final String url;

    LoginGameLogSender(SsjjFNLogManager logManager, String uid, SsjjFNParameters parameters, String url) {
        this.logManager = logManager;
        this.uid = uid;
        this.parameters = parameters;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();

        // Seconds since the epoch, used both as the "time" parameter and inside the hashed string.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", logManager.getmDid());
            json.put("rid", ChannelEnv.rid);
            json.put("appVersion", logManager.getAppVersion());
            json.put("sdkVersion", logManager.sdkVersion);
            // uid is put as given. With org.json, a null value removes the key instead of writing
            // an empty string.
            json.put("uid", uid);
            json.put("nickname", "0");
            json.put("platformId", SsjjFNLogManager.fnPlatId);
            json.put("gameId", SsjjFNLogManager.fnGameId);
            json.put("areaId", "0");
            // serverId, areaId and roleLevel are sent as a fixed "0" for this event.
            json.put("serverId", "0");
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            json.put("device", Build.MODEL == null ? "" : Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", logManager.getScreen());
            json.put("mno", logManager.getMno());
            json.put("nm", logManager.getNm());
            json.put("eventTime", String.valueOf(logManager.serverTime));
            json.put("roleLevel", "0");
            json.put("channel", logManager.channel);
            json.put("channelOld", logManager.oldChannel);
            json.put("channelSy", logManager.syChannel);
            json.put("pkgName", logManager.context != null ? logManager.context.getPackageName() : "");
            json.put("username", logManager.username);


            logManager.fillJson(json);
            logManager.fillDeviceIds(json, 1);
            // Resets the stored role level to "0" on each login event. apply() writes it
            // asynchronously, and the write happens before and regardless of the network result.
            logManager.infoPrefs.edit().putString("roleLevel", "0").apply();

            String data = json.toString();

            parameters.add("time", time);

            // Same signing rule as elsewhere: the lowercase MD5 of data, then time, then a fixed
            // suffix.
            StringBuffer buffer = new StringBuffer(data).append(time).append("YOUR_LOG_SIGN_KEY");

            String key = SsjjFNUtility.md5(buffer.toString()).toLowerCase();
            parameters.add("flag", key);
            parameters.add("data", data);
            SsjjFNDebugUtils.debug(logManager.tag, "LoginGameLog data: " + data);
            SsjjFNDebugUtils.debug(logManager.tag, "md5:" + key);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The response body is discarded; only an SsjjFNException is caught and printed.
            SsjjFNUtility.openUrl(logManager.context, url, "GET", parameters);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }

    }

}
