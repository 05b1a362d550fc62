/*
 * Sends an order request and only logs the reply. The listener hears nothing on success. When
 * openUrl throws, the listener gets the manager's generic network error (netErrorMsg, errorCode)
 * and the original exception is only printed.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

class OrderRequestTask
        implements Runnable {
    final SsjjFNLogManager manager;
    final String url;
    final SsjjFNParameters params;
    final SsjjFNOrderListener listener;

    OrderRequestTask(SsjjFNLogManager manager, String url, SsjjFNParameters params, SsjjFNOrderListener listener) {
        this.manager = manager;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void run() {
        try {
            String result = SsjjFNUtility.openUrl(manager.context, url, "GET", params);
            SsjjFNDebugUtils.debug(manager.tag, "result: " + result);
        } catch (SsjjFNException e) {
            SsjjFNException e1 = new SsjjFNException(manager.netErrorMsg, manager.errorCode);
            listener.onException(e1);
            e.printStackTrace();
        }
    }
}
