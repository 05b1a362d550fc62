package com.lanvelor.fnsdk.core.http;

/**
*网络请求完成监听
*/
public interface FNHttpAfterRequestListener {
    /**
    *请求完成回调
    * @param response FNHttpResponse 请求结果
    * @return
    */
    FNHttpResponse afterRequest(FNHttpResponse response);
}
