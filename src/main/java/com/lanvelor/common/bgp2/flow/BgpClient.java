/*
 * Routes requests for registered main hosts between that host and its bgp host, one after the
 * other. request runs send at once or on the shared pool. send looks up the HostInfo by the url's
 * authority, rewrites the url to the preferred host, and wraps the caller's callback in HostBack,
 * which retries once on the other host and reports the failed one. A success sets bgpFirst on the
 * shared HostInfo, and onPause writes each bgpFirst to SharedPreferences under its main host so
 * setHostHostInfo can restore it. init must run before setHostHostInfo for the saved choice to
 * load.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelor.common.bgp.log.ChatUnityApi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends each request to its host's main host and, when that fails, to its bgp host. The host
 * that answered last is tried first next time; the choice is saved on pause.
 */
public class BgpClient {
    /**
     * Read on pool threads and changed by the app, so every access locks the map itself.
     */
    private static final Map<String, HostInfo> hosts = new HashMap<String, HostInfo>();
    private static final Executor executor = Executors.newCachedThreadPool();
    private static SharedPreferences store;
    private static String globalRouters;
    private static String ydUrl;
    private static boolean needLogErrMsg = true;

    public static void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences("bgp2_hosts", Context.MODE_PRIVATE);
    }

    public static void setYdUrl(String url) {
        ydUrl = url;
    }

    public static void setNeedLogErrMsg(boolean need) {
        needLogErrMsg = need;
    }

    public static void setGlobalRouters(String routers) {
        globalRouters = routers;
    }

    public static void setHostHostInfo(HostInfo info) {
        // Without init the saved choice is not loaded, and bgpFirst keeps its current value (false
        // for a new HostInfo).
        if (store != null)
            info.bgpFirst = store.getBoolean(info.mainHost, false);
        synchronized (hosts) {
            // Registering the same main host again replaces the earlier HostInfo.
            hosts.put(info.mainHost, info);
        }
    }

    public static void onPause() {
        if (store == null)
            return;
        SharedPreferences.Editor editor = store.edit();
        synchronized (hosts) {
            for (HostInfo info : hosts.values())
                editor.putBoolean(info.mainHost, info.bgpFirst);
        }
        // apply writes in the background, so the values may not be on disk when this returns.
        editor.apply();
    }

    public static void release() {
        // Saves the choices first, because the map is emptied right after.
        onPause();
        synchronized (hosts) {
            hosts.clear();
        }
        globalRouters = null;
    }

    public static void request(final BgpParam param, final BgpBack back, final IBgpRequest request) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                send(param, back, request);
            }
        };
        if (param.needAsync)
            executor.execute(task);
        else
            task.run();
    }

    private static void send(BgpParam param, BgpBack back, IBgpRequest request) {
        String url = param.getUrl();
        HostInfo info = null;
        try {
            synchronized (hosts) {
                // The authority includes the port when the url has one, so a HostInfo registered
                // as "a.com" does not match "a.com:8080".
                info = hosts.get(new URL(url).getAuthority());
            }
        } catch (Exception e) {
            // not a url with a host: sent as it is
        }
        if (info == null) {
            request.doRequest(url, param, back);
            return;
        }
        // With bgpFirst false the order is main host, then bgp host; it flips once the bgp host
        // has answered.
        String first = info.bgpFirst ? info.bgpHost : info.mainHost;
        String second = info.bgpFirst ? info.mainHost : info.bgpHost;
        request.doRequest(switchHost(url, info.mainHost, first), param,
                new HostBack(info, param, back, request, first, second));
    }

    static String switchHost(String url, String mainHost, String host) {
        int at = url.indexOf("://" + mainHost);
        // A null or empty host, or a url without the main host, leaves the url unchanged.
        if (at < 0 || host == null || host.length() == 0)
            return url;
        at += 3;
        return url.substring(0, at) + host + url.substring(at + mainHost.length());
    }

    /**
     * Reports a failed host to the yd url, unless error logging is off.
     */
    static void reportError(String host, BgpResponse res) {
        if (!needLogErrMsg)
            return;
        ChatUnityApi.log("host " + host + " failed: " + res.httpCode + " " + res.msg);
        // With no yd url the failure is only logged.
        if (ydUrl == null || ydUrl.length() == 0)
            return;
        final String target;
        try {
            // Null fields are sent as the text "null", since each value passes through "" + value
            // before encoding; the separator is & when ydUrl already has a query.
            target = ydUrl + (ydUrl.contains("?") ? "&" : "?") + "host=" + URLEncoder.encode(host, "UTF-8")
                    + "&url=" + URLEncoder.encode("" + res.rawUrl, "UTF-8") + "&httpCode=" + res.httpCode
                    + "&errCode=" + URLEncoder.encode("" + res.errCode, "UTF-8") + "&msg=" + URLEncoder.encode("" + res.msg, "UTF-8");
        } catch (Exception e) {
            // If encoding fails, nothing is reported.
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Only the response code is read and the body is ignored; connect and read
                    // each wait at most 5 s.
                    conn.getResponseCode();
                } catch (Exception e) {
                    ChatUnityApi.log("report failed: " + e);
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        });
    }

    /**
     * Turns to the next host when a host fails (state -1); a refusal (-2) or a success ends the
     * request. Only the last answer reaches the caller.
     */
    private static final class HostBack implements BgpBack {
        final HostInfo info;
        final BgpParam param;
        final BgpBack back;
        final IBgpRequest request;
        final String host;
        final String nextHost;

        HostBack(HostInfo info, BgpParam param, BgpBack back, IBgpRequest request, String host, String nextHost) {
            this.info = info;
            this.param = param;
            this.back = back;
            this.request = request;
            this.host = host;
            this.nextHost = nextHost;
        }

        @Override
        public void onBack(int code, String msg, BgpResponse response) {
            // The retry HostBack gets nextHost null, so each request tries at most two hosts and
            // the caller hears only the last answer.
            if (code == -1 && nextHost != null && nextHost.length() > 0) {
                reportError(host, response);
                // The retry url is rebuilt from param's url, which still holds the main host, not
                // from the url that failed.
                request.doRequest(switchHost(param.getUrl(), info.mainHost, nextHost), param,
                        new HostBack(info, param, back, request, nextHost, null));
                return;
            }
            if (code == 1)
                info.bgpFirst = host.equals(info.bgpHost);
            back.onBack(code, msg, response);
        }
    }
}
