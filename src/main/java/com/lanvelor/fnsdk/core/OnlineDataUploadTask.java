/*
 * Passes the stored "onlineData" string to logUserOnline when the network is up. If the manager's
 * retryCount is nonzero, the upload also needs a Wi-Fi connection; ServerTimeSyncTask fills that
 * field from sendOnlyWifiForOnlineLog.
 */
package com.lanvelor.fnsdk.core;

import java.util.TimerTask;

class OnlineDataUploadTask
        extends TimerTask {
    final SsjjFNLogManager manager;

    OnlineDataUploadTask(SsjjFNLogManager manager) {
        this.manager = manager;
    }

    public void run() {
        String tempOnlineData = manager.infoPrefs.getString("onlineData", "");
        SsjjFNDebugUtils.debug(manager.tag, "tempOnlineData 2:" + tempOnlineData);
        boolean checkNet = SsjjFNUtility.checkNet(manager.context);
        if ((checkNet) && ((manager.retryCount == 0) || ("wifi".equals(manager.getNm().toLowerCase())))) {
            manager.logUserOnline(tempOnlineData);
        }
    }
}
