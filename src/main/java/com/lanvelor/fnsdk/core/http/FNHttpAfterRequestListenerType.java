package com.lanvelor.fnsdk.core.http;

/**
*请求完成 监听
*/
public interface FNHttpAfterRequestListenerType<T> {
    /**
    *请求完成回调
    * @param response FNHttpResponse 请求结果
    * @return
    */
    FNHttpResponseType<T> afterRequest(FNHttpResponse response);
}
