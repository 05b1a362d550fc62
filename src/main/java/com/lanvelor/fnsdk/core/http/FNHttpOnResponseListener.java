package com.lanvelor.fnsdk.core.http;

/**
* 网络请求 结果 监听
*/
public interface FNHttpOnResponseListener {
    /**
    * 请求返回结果
    * @param response  FNHttpResponse 网络请求结果
    */
    void onResponse(FNHttpResponse response);
}
