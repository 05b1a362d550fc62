/*
 * On run, assembles a JSON record of app, device and channel values from the shared
 * SsjjFNLogManager, signs it with the current seconds, and sends it by GET to the given url. No
 * user name or device ids are added. run puts time, flag and data into the caller's params before
 * openUrl.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import org.json.JSONObject;

class LogUploadTask implements Runnable {
    final SsjjFNLogManager logManager;
    final String url;
    final SsjjFNParameters params;

    LogUploadTask(SsjjFNLogManager logManager, SsjjFNParameters params, String url) {
        this.logManager = logManager;
        this.params = params;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject obj = new JSONObject();
        // Integer seconds, e.g. 1234567890 ms gives "1234567". It is used both as the time
        // parameter and in the signed text.
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        try {
            obj.put("eventId", "0");
            obj.put("ip", "0");
            obj.put("did", logManager.getmDid());
            obj.put("rid", ChannelEnv.rid);
            obj.put("appVersion", logManager.getAppVersion());
            obj.put("sdkVersion", logManager.sdkVersion);
            obj.put("platformId", logManager.fnPlatId);
            obj.put("gameId", logManager.fnGameId);
            obj.put("areaId", "0");
            obj.put("serverId", "0");
            obj.put("os", "android");
            obj.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            obj.put("device", Build.MODEL == null?"":Build.MODEL);
            obj.put("deviceType", "android");
            obj.put("screen", logManager.getScreen());
            obj.put("mno", logManager.getMno());
            obj.put("nm", logManager.getNm());
            // Taken from the manager's serverTime rather than the local clock.
            obj.put("eventTime", String.valueOf(logManager.serverTime));
            obj.put("channel", logManager.channel);
            obj.put("channelOld", logManager.oldChannel);
            obj.put("channelSy", logManager.syChannel);

            logManager.fillJson(obj);

            // Coming after fillJson, this overrides any pkgName it set. It is empty when no
            // context is present.
            obj.put("pkgName", logManager.context != null ? logManager.context.getPackageName() : "");

            String json = obj.toString();

            params.add("time", time);
            // signature: md5 of data + time + key
            params.add("flag", SsjjFNUtility.md5(new StringBuffer(json).append(time).append("LOG_SIGN_KEY_PLACEHOLDER").toString()).toLowerCase());
            params.add("data", json);

        } catch (Exception e) {
        }

        // Still reached if building threw, since that catch is empty, so the request may miss
        // time, flag or data. The response is unused.
        try {
            SsjjFNUtility.openUrl(logManager.context, url, "GET", params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
