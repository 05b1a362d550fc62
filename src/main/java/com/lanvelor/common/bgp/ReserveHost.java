package com.lanvelor.common.bgp;

/**
 * A host handed out by the router, good until expireTime (ms).
 */
public class ReserveHost {
    private final String host;
    final long expireTime;

    public ReserveHost(String host, long expireTime) {
        this.host = host;
        this.expireTime = expireTime;
    }

    public String getHost() {
        return host;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }
}
