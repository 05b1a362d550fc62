/*
 * Mutable outcome of one request; reportError reads its httpCode, errCode, msg and rawUrl.
 */
package com.lanvelor.common.bgp2.flow;

public class BgpResponse {
    public int state;
    public int httpCode;
    public String data;
    public String errCode;
    public String msg;
    public String rawUrl;
    public String requestUrl;
    public Throwable exception;
}
