/*
 * Sends one GET with the given parameters through SsjjFNUtility.openUrl and discards the response;
 * a failure is only printed, so callers never see a result.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class GetRequestTask
        implements Runnable {
    final SsjjFNLogManager manager;
    final String url;
    final SsjjFNParameters params;

    GetRequestTask(SsjjFNLogManager manager, String url, SsjjFNParameters params) {
        this.manager = manager;
        this.url = url;
        this.params = params;
    }

    public void run() {
        try {
            SsjjFNUtility.openUrl(manager.context, url, "GET", params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
