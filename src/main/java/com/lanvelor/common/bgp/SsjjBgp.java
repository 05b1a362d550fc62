package com.lanvelor.common.bgp;

import android.content.Context;

import com.lanvelor.common.bgp.cache.HostEntryCache;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older host-routing client: entries are configured per main host and cached in LocalStore.
 */
public class SsjjBgp {

    public enum RegionType {
        MAINLAND, OVERSEA
    }

    public static HostEntryCache hostEntryCache;
    private IRequest globalRequest;
    private ExecutorService threadPool;

    public static SsjjBgp create() {
        return new SsjjBgp();
    }

    public void init(Context context) {
        if (hostEntryCache == null)
            hostEntryCache = new HostEntryCache();
        hostEntryCache.init(context);
        threadPool = Executors.newCachedThreadPool();
    }

    public void config(HostEntry entry) {
        hostEntryCache.loadEntry(entry);
    }

    public void release() {
        if (hostEntryCache != null)
            hostEntryCache.flushEntries();
        if (threadPool != null)
            threadPool.shutdown();
    }

    /**
     * Blocking: tries the entry's hosts for url's host in turn; a url of no entry is sent as it is.
     */
    public ResponseParams request(String url, RequestParams params) {
        return new BgpRequest().request(this, url, params);
    }

    public IRequest getGlobalRequest() {
        return globalRequest;
    }

    public Executor getThreadPool() {
        return threadPool;
    }

    /**
     * Mainland when the device is set to China.
     */
    public static RegionType getRegion() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry()) ? RegionType.MAINLAND : RegionType.OVERSEA;
    }
}
