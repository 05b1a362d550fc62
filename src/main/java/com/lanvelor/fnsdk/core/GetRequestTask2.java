package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class GetRequestTask2
        implements Runnable {
    final SsjjFNLogManager manager;
    final String url;
    final SsjjFNParameters params;

    GetRequestTask2(SsjjFNLogManager manager, String url, SsjjFNParameters params) {
        this.manager = manager;
        this.url = url;
        this.params = params;
    }

    public void run() {
        try {
            SsjjFNUtility.openUrl(this.manager.context, this.url, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
