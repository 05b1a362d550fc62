/*
 * Unwraps a {code, msg, data} JSON envelope in place, only for successful responses. msg is copied
 * out, and data becomes the inner "data" string when code is 1, or null otherwise.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseUnwrapper implements FNHttpAfterRequestListener {

    private final SsjjFNLogManager logManager;

    ResponseUnwrapper(SsjjFNLogManager logManager) {
        this.logManager = logManager;
    }

    @Override
    public FNHttpResponse afterRequest(FNHttpResponse response) {
        try {
            if(response.isSucc()) {
                String data = response.data;
                JSONObject json = new JSONObject(data);
                int code = json.getInt("code");
                response.msg = json.getString("msg");
                if(code == 1) response.data = json.getString("data");   // code等于1才将data返回
                else response.data = null;
            }
        } catch (JSONException e) {
            // On a parse error, msg holds the error text and data keeps its original body, because
            // data is only reassigned after every lookup has succeeded. Responses that are not
            // successful pass through unchanged.
            response.msg = e.getMessage();
        }
        return response;
    }
}
