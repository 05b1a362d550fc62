package com.lanvelor.common.bgp;

/**
 * Sends one request to url; hostType is 0 main, 1 bgp or 2 reserve host.
 */
public interface IRequest {
    ResponseParams doReq(String url, int hostType, RequestParams params);
}
