package com.lanvelor.fnsdk.core.http;

/**
*网络请求前 监听
*/
public interface FNHttpBeforeRequestListener {
    /**
     * 接口请求前
     * @param request 请求参数
     */
    void beforeRequest(FNHttpRequest request);
}
