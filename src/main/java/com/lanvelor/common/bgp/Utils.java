/*
 * Small helpers for the bgp client: reading the host and scheme out of a url, and asking an
 * entry's router for reserve hosts.
 */
package com.lanvelor.common.bgp;

import com.lanvelor.common.bgp.log.ChatUnityApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.LinkedList;

public class Utils {

    public static String getHost(String url) {
        try {
            // Returns null both when the url cannot be parsed and when it parses but has no host,
            // such as a relative path.
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getScheme(String url) {
        try {
            return new URI(url).getScheme();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the entry's router for reserve hosts of its main host. The router answers
     * {"hosts":["..."],"ttl":seconds}; null when it cannot be asked or gives none.
     */
    public static LinkedList<ReserveHost> getReserveHosts(SsjjBgp bgp, HostEntry entry) {
        if (entry.getRouterUrl() == null || bgp.getGlobalRequest() == null)
            return null;
        RequestParams params = new RequestParams();
        if (entry.getRouteCommonParams() != null)
            params.putAll(entry.getRouteCommonParams());
        // Put after the common parameters, so this "host" wins over a common parameter of the same
        // name.
        params.put("host", entry.getMainHost());
        try {
            // The router is called as a main-host (hostType 0) request through the app's global
            // IRequest.
            ResponseParams rp = bgp.getGlobalRequest().doReq(entry.getRouterUrl(), 0, params);
            Object body = rp.getObj("response");
            if (rp.getReqState() != ResponseParams.ReqState.STATE_FINISH || body == null)
                return null;
            JSONObject json = new JSONObject(body.toString());
            // A missing "hosts" array throws and ends in the catch with null, while an empty array
            // returns an empty list.
            JSONArray hosts = json.getJSONArray("hosts");
            // Every host gets the same absolute expiry. With no ttl it is 600 s, so now + 600000
            // ms; a ttl of 30 gives now + 30000 ms.
            long expire = System.currentTimeMillis() + json.optLong("ttl", 600) * 1000;
            LinkedList<ReserveHost> list = new LinkedList<ReserveHost>();
            for (int i = 0; i < hosts.length(); i++)
                list.add(new ReserveHost(hosts.getString(i), expire));
            return list;
        } catch (Exception e) {
            ChatUnityApi.log("router err: " + e);
            return null;
        }
    }
}
