/*
 * Turns the server's reply to a stat event post into one success flag for the caller's
 * SendResultListener and hands the response on unchanged.
 */
package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

/**
 * A reply of "1" is a success, as for StatPostTask.
 */
class EventAfterRequest implements FNHttpAfterRequestListener {
    final StatEventSender sender;
    final SendResultListener callback;

    EventAfterRequest(StatEventSender sender, SendResultListener callback) {
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public FNHttpResponse afterRequest(FNHttpResponse response) {
        // Success needs a successful response and a body equal to 1; any other body, including
        // null, counts as failure.
        callback.onSendResult(response.isSucc() && "1".equalsIgnoreCase(response.data));
        return response;
    }
}
