package com.lanvelor.common.bgp2.flow;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: its url (on the main host), method and the objects the IBgpRequest reads back.
 */
public class BgpParam {
    private String url;
    private String method = "GET";
    private final Map<String, Object> paramObjs = new HashMap<String, Object>();
    private final Map<String, String> extParams = new HashMap<String, String>();
    private final Map<String, String> headers = new HashMap<String, String>();
    private final int requestTimeOut = 3000;
    private final int responseTimeOut = 2000;
    boolean needAsync = true;

    public BgpParam setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BgpParam method(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public BgpParam setParamObj(String key, Object value) {
        paramObjs.put(key, value);
        return this;
    }

    public Object getParamObj(String key) {
        return paramObjs.get(key);
    }

    /**
     * A key that is missing or holds null gives def.
     */
    public Object getParamObj(String key, Object def) {
        Object value = paramObjs.get(key);
        return value == null ? def : value;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    public int getResponseTimeOut() {
        return responseTimeOut;
    }

    /**
     * false runs the request on the calling thread, which then gets the callback before request
     * returns.
     */
    public BgpParam isNeedAsyncRequest(boolean needAsync) {
        this.needAsync = needAsync;
        return this;
    }
}
