/*
 * Passes a share response to the listener. A request that did not succeed, or one with null data,
 * gives code 1 with the response msg and null params. Otherwise data is parsed into params by
 * fromJson and passed with code 0. When ResponseUnwrapper has run first, an envelope code other
 * than 1 arrives here as null data.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class ShareResponseListener implements FNHttpOnResponseListener {
    private final SsjjFNLogManager logManager;
    private final SsjjFNListener listener;

    ShareResponseListener(SsjjFNLogManager logManager, SsjjFNListener listener) {
        this.logManager = logManager;
        this.listener = listener;
    }

    @Override
    public void onResponse(FNHttpResponse response) {
        if(listener == null) return;

        if(!response.isSucc() || response.data == null) {
            listener.onCallback(1, response.msg, null);
            return;
        }

        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        ssjjFNParams.fromJson(response.data);
        listener.onCallback(0, response.msg, ssjjFNParams);
    }


}
