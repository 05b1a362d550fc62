package com.lanvelor.fnsdk.core.http;

/**
* 网络请求监听
*/
public interface FNHttpOnResponseListenerType<T> {
    /**
    * 请求返回结果
    * @param response FNHttpResponseType 网络请求结果
    */    
    void onResponse(FNHttpResponseType<T> response);
}
