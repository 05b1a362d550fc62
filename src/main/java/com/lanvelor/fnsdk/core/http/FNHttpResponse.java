/*
 * Specialises the response to String data. Its copy constructor also carries the data across,
 * which the generic copy constructor leaves unset.
 */
package com.lanvelor.fnsdk.core.http;

/**
* 网络连接结果
*/
public class FNHttpResponse extends FNHttpResponseType<String> {

    /**
    * 根据请求创建结果
    */
    public FNHttpResponse(FNHttpRequest request) {
        super(request);
    }

    public FNHttpResponse(FNHttpResponseType<String> responseType) {
        super(responseType);
        data=responseType.data;
    }
}
