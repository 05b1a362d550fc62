/*
 * When run, gathers app, device and channel values from the shared SsjjFNLogManager into a JSON
 * record, adds the user name and device ids, signs the record with the current time, and sends it
 * as a GET to the caller's url. The caller owns params, and run adds time, flag and data to it
 * before openUrl.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import org.json.JSONObject;

class ActivityBeforeLoginLogTask implements Runnable {
    final SsjjFNLogManager logManager;
    final String url;
    final SsjjFNParameters params;

    ActivityBeforeLoginLogTask(SsjjFNLogManager logManager, SsjjFNParameters params, String url) {
        this.logManager = logManager;
        this.params = params;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject obj = new JSONObject();
        // Whole seconds, e.g. 1234567890 ms becomes "1234567". The same string is sent as time and
        // appended to the signed text, so the two always agree.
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
            obj.put("device", Build.MODEL == null ? "" : Build.MODEL);
            obj.put("deviceType", "android");
            obj.put("screen", logManager.getScreen());
            obj.put("mno", logManager.getMno());
            obj.put("nm", logManager.getNm());
            // eventTime comes from the manager's serverTime, while the time parameter uses the
            // local clock read above.
            obj.put("eventTime", String.valueOf(logManager.serverTime));
            obj.put("channel", logManager.channel);
            obj.put("channelOld", logManager.oldChannel);
            obj.put("channelSy", logManager.syChannel);
            obj.put("username", logManager.username);

            logManager.fillJson(obj);
            logManager.fillDeviceIds(obj, 1);

            // This is put after fillJson and fillDeviceIds, so it replaces any pkgName they set.
            // It is an empty string when there is no context.
            obj.put("pkgName", logManager.context != null ? logManager.context.getPackageName() : "");

            String json = obj.toString();

            LogUtil.i("activityBeforeLoginLog data: " + json);

            params.add("time", time);
            // signature: md5 of data + time + key
            params.add("flag", SsjjFNUtility.md5(new StringBuffer(json).append(time).append("LOG_SIGN_KEY_PLACEHOLDER").toString()).toLowerCase());
            params.add("data", json);

        } catch (Exception e) {
        }

        // Reached even when building threw, since that catch is empty, so the request can go out
        // without time, flag or data. The reply is ignored.
        try {
            SsjjFNUtility.openUrl(logManager.context, url, "GET", params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
