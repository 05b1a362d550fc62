package com.lanvelor.common.bgp2.flow;

/**
 * Called once per request with the state (1 ok, -1 fail, -2 server refused) and the response.
 */
public interface BgpBack {
    void onBack(int code, String msg, BgpResponse response);
}
