/*
 * Sends the online-heartbeat request and clears the stored "onlineData" only when the server
 * replies exactly "1".
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class OnlineLogResultTask
        implements Runnable {
    final SsjjFNLogManager manager;
    final String url;
    final SsjjFNParameters params;

    OnlineLogResultTask(SsjjFNLogManager manager, String url, SsjjFNParameters params) {
        this.manager = manager;
        this.url = url;
        this.params = params;
    }

    public void run() {
        try {
            String ret = SsjjFNUtility.openUrl(manager.context, url, "GET", params);
            LogUtil.i("logUserOnline ret: " + ret);
            // On any other reply, or on a failure, the entries stay in infoPrefs and are read
            // again by the next OnlineDataUploadTask.
            if (("1".equals(ret))) {
                manager.infoPrefs.edit().putString("onlineData", "").apply();
            }
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
