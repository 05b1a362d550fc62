/*
 * Appends one online-heartbeat entry to the "onlineData" string in infoPrefs. Each entry is the
 * stored role level, an underscore and the server time rounded down to a 300-second slot. Entries
 * are joined with "*".
 */
package com.lanvelor.fnsdk.core;

import java.util.Date;
import java.util.TimerTask;

class OnlineDataSaveTask
        extends TimerTask {
    final SsjjFNLogManager manager;

    OnlineDataSaveTask(SsjjFNLogManager manager) {
        this.manager = manager;
    }

    public void run() {
        // Example: with role level "7" and serverTime 1000, delta is 100 and the entry is "7_900".
        int delta = (int) (manager.serverTime % 300L);
        String roleLevel = manager.infoPrefs.getString("roleLevel", "") + "_" + (manager.serverTime - delta);

        String tempOnlineData = manager.infoPrefs.getString("onlineData", "");
        StringBuffer sb = new StringBuffer(tempOnlineData);
        SsjjFNDebugUtils.debug(manager.tag, "tempOnlineData:" + sb.equals("") + "  sb：" + sb.length() + " sb:" + sb.toString() + " date:" + new Date(manager.serverTime - manager.serverTime % 300000L));
        if (sb.length() != 0) {
            sb.append("*");
        }
        sb.append(roleLevel);
        manager.infoPrefs.edit().putString("onlineData", sb.toString()).apply();
    }
}
