package com.lanvelor.common.bgp2.flow;

/**
 * A main host, its bgp (backup) host and its router url.
 */
public class HostInfo {
    String mainHost;
    String bgpHost;
    String routerUrl;
    /**
     * True when the bgp host answered last, so it is tried first next time.
     */
    boolean bgpFirst;

    public HostInfo setMainHost(String mainHost) {
        this.mainHost = mainHost;
        return this;
    }

    public HostInfo setBgpHost(String bgpHost) {
        this.bgpHost = bgpHost;
        return this;
    }

    public HostInfo setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
        return this;
    }
}
