/*
 * Holds the routing state for one main host: the configured main and bgp hosts, the router url and
 * its parameters, the reserve hosts the router handed out, and which host is in use now. Builder
 * fills the configuration and starts curHost at the main host. The caller moves hostType and
 * curHost as it switches hosts, and calls reset to go back. toCache and build(String) carry
 * hostType, curHost and the reserve hosts through a JSON string, so an entry built from the same
 * configuration can pick up where a saved one left off. copy gives an entry whose bgp list and
 * reserve map can change without touching the source's.
 */
package com.lanvelor.common.bgp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One main host with its bgp hosts, router and reserve hosts, and the host in use: hostType 0
 * main, 1 bgp, 2 reserve, -1 none answered.
 */
public class HostEntry {

    /**
     * Lets the app set how many reserve hosts run at once and veto a round (false).
     */
    public interface HostObserver {
        int concurrentCountForReserve(String url);

        boolean onTurn(String url, int hostType, String[] hosts);
    }

    public static class Builder {
        /**
         * Each builder fills one entry and build returns that same instance, so setters called
         * after build still change the returned entry.
         */
        private final HostEntry entry = new HostEntry();

        public Builder mainHost(String host) {
            entry.mainHost = host;
            // curHost starts at the main host, so a freshly built entry is already in the hostType
            // 0 state.
            entry.curHost = host;
            return this;
        }

        public Builder addBgp(String host) {
            entry.bgpHosts.add(host);
            return this;
        }

        public Builder routerUrl(String url) {
            entry.routerUrl = url;
            return this;
        }

        public Builder routeCommonParams(Map<String, String> params) {
            entry.routeCommonParams = params;
            return this;
        }

        public Builder concurrent(int count) {
            entry.concurrentCount = count;
            return this;
        }

        public HostEntry build() {
            return entry;
        }
    }

    private String mainHost;
    private List<String> bgpHosts = new ArrayList<String>();
    private String routerUrl;
    private Map<String, String> routeCommonParams;
    private int concurrentCount = 1;
    private HostObserver hostObserver;
    private int hostType = 0;
    private String curHost;
    private Map<String, ReserveHost> reserveHosts = new LinkedHashMap<String, ReserveHost>();

    public static HostEntry copy(HostEntry src) {
        HostEntry entry = new HostEntry();
        entry.mainHost = src.mainHost;
        entry.bgpHosts = new ArrayList<String>(src.bgpHosts);
        entry.routerUrl = src.routerUrl;
        // The router parameter map and the observer are shared with src, not copied; the reserve
        // map below is new but holds the same ReserveHost objects.
        entry.routeCommonParams = src.routeCommonParams;
        entry.concurrentCount = src.concurrentCount;
        entry.hostObserver = src.hostObserver;
        entry.hostType = src.hostType;
        entry.curHost = src.curHost;
        entry.reserveHosts = new LinkedHashMap<String, ReserveHost>(src.reserveHosts);
        return entry;
    }

    public String getMainHost() {
        return mainHost;
    }

    public List<String> getBgpHosts() {
        return bgpHosts;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public Map<String, String> getRouteCommonParams() {
        return routeCommonParams;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public HostObserver getHostObserver() {
        return hostObserver;
    }

    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public String getCurHost() {
        return curHost;
    }

    public void setCurHost(String curHost) {
        this.curHost = curHost;
    }

    public Map<String, ReserveHost> getReserveHosts() {
        return reserveHosts;
    }

    /**
     * Back to the main host; clearReserve also drops the reserve hosts.
     */
    public void reset(boolean clearReserve) {
        hostType = 0;
        curHost = mainHost;
        if (clearReserve)
            reserveHosts.clear();
    }

    /**
     * Restores the state saved by toCache.
     */
    public void build(String cache) {
        try {
            JSONObject json = new JSONObject(cache);
            // Missing keys fall back to the main-host state (hostType 0, curHost = mainHost), so
            // mainHost should be set before this runs.
            hostType = json.optInt("hostType", 0);
            curHost = json.optString("curHost", mainHost);
            JSONArray reserve = json.optJSONArray("reserve");
            Map<String, ReserveHost> hosts = new LinkedHashMap<String, ReserveHost>();
            // A missing "reserve" array leaves the map empty; an item without "host" or "expire"
            // throws and lands in the catch.
            for (int i = 0; reserve != null && i < reserve.length(); i++) {
                JSONObject item = reserve.getJSONObject(i);
                // A host listed twice keeps its first position but takes the later expire time,
                // because LinkedHashMap keeps insertion order when a key is put again.
                hosts.put(item.getString("host"), new ReserveHost(item.getString("host"), item.getLong("expire")));
            }
            // The new map replaces the old one only after every item parsed, so a bad item never
            // leaves a half-filled map.
            reserveHosts = hosts;
        } catch (Exception e) {
            // Any failure, including text that is not JSON, puts the entry back on the main host
            // with no reserve hosts, overwriting the hostType and curHost already read above.
            reset(true);
        }
    }

    public String toCache() {
        JSONObject json = new JSONObject();
        try {
            json.put("hostType", hostType);
            json.put("curHost", curHost);
            JSONArray reserve = new JSONArray();
            // Items are written in the map's insertion order, which build reads back the same way;
            // expire is an absolute time in ms, not a remaining ttl.
            for (ReserveHost host : reserveHosts.values()) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("host", host.getHost());
                item.put("expire", host.expireTime);
                reserve.put(new JSONObject(item));
            }
            json.put("reserve", reserve);
        } catch (Exception e) {
            // On failure the JSON built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
