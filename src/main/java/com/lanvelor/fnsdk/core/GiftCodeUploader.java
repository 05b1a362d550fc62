/*
 * Builds a signed JSON record of a gift code redemption, with role, device and channel details,
 * and sends it with a blocking GET on whichever thread runs it. The listener is called from that
 * same thread, not the UI thread. run() first fills the JSON from the constructor values and the
 * shared SsjjFNLogManager, then adds time, flag and data to the caller's parameters object, then
 * calls openUrl. Only a response body of exactly "1" counts as success.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import org.json.JSONObject;

/**
 * 礼包码数据 上传类
 */
class GiftCodeUploader implements Runnable {

    private final SsjjFNLogManager logManager;
    private final String uid;
    private final String roleId;
    private final String roleName;
    private final String serverName;
    private final String serverId;
    private final String roleLevel;
    private final String giftCode;
    private final SsjjFNParameters parameters;
    private final String url;
    private final SsjjFNListener listener;

    GiftCodeUploader(SsjjFNLogManager logManager, String uid, String roleId, String roleName,
                     String serverName, String serverId, String roleLevel, String giftCode,
                     SsjjFNParameters parameters, String url, SsjjFNListener listener) {
        this.logManager = logManager;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.giftCode = giftCode;
        this.parameters = parameters;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        // Unix time in seconds. The same string is sent as "time" and is also part of the hashed
        // text, so flag depends on both data and time.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);

        try {
            // TextUtils.isEmpty covers both null and "", so each role field is always present in
            // the JSON, at worst as an empty string.
            json.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
            json.put("roleId", TextUtils.isEmpty(roleId) ? "" : roleId);
            json.put("roleName", TextUtils.isEmpty(roleName) ? "" : roleName);
            json.put("serverName", TextUtils.isEmpty(serverName) ? "" : serverName);
            json.put("serverId", TextUtils.isEmpty(serverId) ? "" : serverId);
            json.put("roleLevel", TextUtils.isEmpty(roleLevel) ? "" : roleLevel);
            json.put("giftCode", TextUtils.isEmpty(giftCode) ? "" : giftCode);


            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", logManager.getmDid());
            json.put("rid", ChannelEnv.rid);
            json.put("appVersion", logManager.getAppVersion());
            json.put("sdkVersion", logManager.sdkVersion);
            json.put("nickname", "0");
            json.put("platformId", SsjjFNLogManager.fnPlatId);
            json.put("gameId", SsjjFNLogManager.fnGameId);
            json.put("areaId", "0");
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            json.put("device", Build.MODEL == null ? "" : Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", logManager.getScreen());
            json.put("mno", logManager.getMno());
            json.put("nm", logManager.getNm());
            json.put("eventTime", String.valueOf(logManager.serverTime));
            json.put("channel", logManager.channel);
            json.put("channelOld", logManager.oldChannel);
            json.put("channelSy", logManager.syChannel);
            json.put("pkgName", logManager.context != null ? logManager.context.getPackageName() : "");

            logManager.fillJson(json);

            String data = json.toString();

            // These adds change the parameters object passed to the constructor, so the caller's
            // instance ends up holding time, flag and data.
            parameters.add("time", time);

            // flag is the lowercase MD5 hex of data, then time, then a fixed suffix, joined with
            // no separators. For example, data "{..}" with time "123" hashes "{..}123" followed by
            // the suffix. Any change to the JSON content or key order changes flag.
            StringBuffer buffer = new StringBuffer(data).append(time).append("YOUR_LOG_SIGN_KEY");
            String key = SsjjFNUtility.md5(buffer.toString()).toLowerCase();
            parameters.add("flag", key);
            parameters.add("data", data);
            SsjjFNDebugUtils.debug(logManager.tag, "LoginGameLog data: " + data);
            SsjjFNDebugUtils.debug(logManager.tag, "md5:" + key);

        } catch (Exception e) {
            // A failure while building the JSON is only printed, and the request below is still
            // sent with whatever parameters were added before the failure.
            e.printStackTrace();
        }


        try {
            // Blocking call on the current thread.
            String result = SsjjFNUtility.openUrl(logManager.context, url, "GET", parameters);
            LogUtil.i("giftCode ret: " + result);
            // Success requires the body to equal "1" exactly. Anything else, including null or
            // "1\n", reports code 1 with the body appended, for example "上传失败null".
            if ("1".equals(result)) {
                if (listener != null)
                    listener.onCallback(0, "上传成功", new SsjjFNParams());
            } else {
                if (listener != null)
                    listener.onCallback(1, "上传失败" + result, new SsjjFNParams());
            }
        } catch (SsjjFNException e) {
            // Only SsjjFNException is caught here and reported without a body; any runtime
            // exception from openUrl escapes run().
            e.printStackTrace();
            if (listener != null)
                listener.onCallback(1, "上传失败", new SsjjFNParams());
        }
    }

}
