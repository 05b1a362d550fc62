package com.lanvelor.common.bgp2.flow;

/**
 * Sends one request to the given url (the host already chosen) and reports through back.
 */
public interface IBgpRequest {
    void doRequest(String url, BgpParam param, BgpBack back);
}
