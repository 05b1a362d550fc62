/*
 * Carries the outcome of one IRequest.doReq: the url sent, the host type used, the request state
 * and a map of named result objects.
 */
package com.lanvelor.common.bgp;

import java.util.HashMap;
import java.util.Map;

public class ResponseParams {

    /**
     * STATE_FAIL lets the next host be tried; STATE_FAIL_DONT_TRY_RESERVE skips the reserve hosts.
     */
    public enum ReqState {
        STATE_FINISH, STATE_CANCEL, STATE_FAIL, STATE_FAIL_DONT_TRY_RESERVE
    }

    private String reqUrl;
    private int hostType;
    /**
     * Starts as STATE_FAIL, so a response nobody marks finished reads as a failure; Utils accepts
     * only STATE_FINISH.
     */
    private ReqState reqState = ReqState.STATE_FAIL;
    /**
     * One value per key; a second putObj under the same key replaces the first.
     */
    private final Map<String, Object> objs = new HashMap<String, Object>();

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public ReqState getReqState() {
        return reqState;
    }

    /**
     * "response" holds the body, "exception" the error.
     */
    public Object getObj(String key) {
        return objs.get(key);
    }

    public void putObj(String key, Object value) {
        objs.put(key, value);
    }
}
