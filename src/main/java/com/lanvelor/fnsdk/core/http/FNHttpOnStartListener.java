package com.lanvelor.fnsdk.core.http;

/**
*网络请求 开始 监听
*/
public interface FNHttpOnStartListener {
    /**
     * Runs on the main thread, even when the request is then skipped.
     */
    void onStart(FNHttpRequest request);
}
