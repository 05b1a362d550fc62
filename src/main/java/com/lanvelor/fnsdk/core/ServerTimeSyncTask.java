/*
 * Fetches the server time and online-log settings and stores them on the shared SsjjFNLogManager.
 * It then starts the manager's server-time timer and reports through serverParams and
 * callbackServerTime. Times are in seconds. On any failure the device clock in seconds is used,
 * and the callback still runs, with "result" telling whether a server value was used.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class ServerTimeSyncTask
        implements Runnable {
    final SsjjFNLogManager manager;
    final String url;
    final SsjjFNParameters params;

    ServerTimeSyncTask(SsjjFNLogManager manager, String url, SsjjFNParameters params) {
        this.manager = manager;
        this.url = url;
        this.params = params;
    }

    public void run() {
        boolean isSuccess = false;
        try {
            String result = SsjjFNUtility.openUrl(manager.context, url, "GET", params);
            // The replies "-1" and "-2" skip parsing but still reach the check below.
            if (!"-1".equals(result) && !"-2".equals(result)) {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("serverTime")) {
                    manager.lastActiveTime = jsonObj.getLong("serverTime");
                }
                if (jsonObj.has("sendIntervalForOnlineLog")) {
                    manager.heartbeatMinutes = jsonObj.getInt("sendIntervalForOnlineLog");
                }
                if (jsonObj.has("sendOnlyWifiForOnlineLog")) {
                    // A nonzero value makes OnlineDataUploadTask upload only on Wi-Fi.
                    manager.retryCount = jsonObj.getInt("sendOnlyWifiForOnlineLog");
                }
                // Copied even when the reply has no serverTime; in that case the previous
                // lastActiveTime is reused.
                manager.serverTime = manager.lastActiveTime;
            }
            // Any positive time counts as success, so an earlier serverTime kept after a "-1"
            // reply is also reported as success.
            if (manager.serverTime > 0L) {
                isSuccess = true;
                LogUtil.i("Get server time success");
            } else {
                LogUtil.i("Get server time fail");
                manager.serverTime = (System.currentTimeMillis() / 1000L);
            }
            manager.startServerTimeTimer();
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.i("Get server time fail：" + exception.getMessage());
            manager.serverTime = (System.currentTimeMillis() / 1000L);
            manager.startServerTimeTimer();
        }
        manager.serverParams.put("result", "" + isSuccess);
        manager.serverParams.put("serverTime", "" + manager.serverTime);
        manager.callbackServerTime();
    }
}
