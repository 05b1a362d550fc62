/*
 * Adds one to the manager's cached server time, kept in seconds, on each run, so it stays in step
 * with real time only at a one-second period.
 */
package com.lanvelor.fnsdk.core;

import java.util.TimerTask;

class ServerTimeTicker
        extends TimerTask {
    final SsjjFNLogManager manager;

    ServerTimeTicker(SsjjFNLogManager manager) {
        this.manager = manager;
    }

    public void run() {
        SsjjFNLogManager logManager = manager;
        logManager.serverTime = (logManager.serverTime + 1L);
    }
}
