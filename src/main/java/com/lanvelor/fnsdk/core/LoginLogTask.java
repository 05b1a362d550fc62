/*
 * Builds and sends a signed login event for a role. run gathers device, channel and account fields
 * from the shared SsjjFNLogManager into a JSON object. It saves the role level to the manager's
 * infoPrefs, adds time, flag and data to the passed parameters, then issues one GET. The request
 * is sent even when building the event throws part way.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import org.json.JSONObject;

class LoginLogTask
        implements Runnable {
    final SsjjFNLogManager manager;
    final String uid;
    final String nickname;
    final String serverId;
    final String roleLevel;
    final SsjjFNParameters params;
    final String url;

    LoginLogTask(SsjjFNLogManager manager, String uid, String nickname, String serverId, String roleLevel, SsjjFNParameters params, String url) {
        this.manager = manager;
        this.uid = uid;
        this.nickname = nickname;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.params = params;
        this.url = url;
    }

    public void run() {
        JSONObject jsonObject = new JSONObject();
        // Seconds since the epoch. The same string is sent as "time" and mixed into the signature,
        // so both must come from this one variable.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        try {
            jsonObject.put("eventId", "0");
            jsonObject.put("ip", "0");
            jsonObject.put("did", manager.getmDid());
            jsonObject.put("rid", ChannelEnv.rid);
            jsonObject.put("appVersion", manager.getAppVersion());
            jsonObject.put("sdkVersion", manager.sdkVersion);
            jsonObject.put("uid", uid);
            jsonObject.put("nickname", nickname);
            jsonObject.put("platformId", SsjjFNLogManager.fnPlatId);
            jsonObject.put("gameId", SsjjFNLogManager.fnGameId);
            jsonObject.put("areaId", "0");
            jsonObject.put("serverId", serverId);
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            jsonObject.put("device", Build.MODEL == null ? "" : Build.MODEL);
            jsonObject.put("deviceType", "android");
            jsonObject.put("screen", manager.getScreen());
            jsonObject.put("mno", manager.getMno());
            jsonObject.put("nm", manager.getNm());
            // The event time comes from the manager's server clock, not the device clock.
            jsonObject.put("eventTime", String.valueOf(manager.serverTime));
            jsonObject.put("roleLevel", roleLevel);
            jsonObject.put("channel", manager.channel);
            jsonObject.put("channelOld", manager.oldChannel);
            jsonObject.put("channelSy", manager.syChannel);
            jsonObject.put("username", manager.username);
            manager.fillJson(jsonObject);
            manager.fillDeviceIds(jsonObject, 1);
            jsonObject.put("pkgName", manager.context != null ? manager.context.getPackageName() : "");
            // OnlineDataSaveTask reads this stored role level, so later online-heartbeat entries
            // carry it.
            manager.infoPrefs.edit().putString("roleLevel", roleLevel).apply();
            String data = jsonObject.toString();
            LogUtil.i("loginServerLog data: " + data);
            // params is changed in place, so reusing the same parameter object for a second run
            // would add these keys again.
            params.add("time", time);
            // The flag is the lower-case MD5 of data followed by time and a fixed suffix; for time
            // 1700 the hashed text is data + "1700" + suffix. Changing the JSON after this point
            // would break the signature.
            StringBuffer sbFlag = new StringBuffer(data);
            sbFlag.append(time).append("YOUR_LOG_SIGN_KEY");
            String flag = SsjjFNUtility.md5(sbFlag.toString()).toLowerCase();
            params.add("flag", flag);
            params.add("data", data);
        } catch (Exception exception) {
        }
        try {
            SsjjFNUtility.openUrl(manager.context, url, "GET", params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
