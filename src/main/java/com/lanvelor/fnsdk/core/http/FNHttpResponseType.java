/*
 * Holds the outcome of a request: code (1 for success, -1 for failure), the HTTP status, a
 * message, typed data and the originating request. The generic copy constructor moves every field
 * except data, because the source's data type N may differ from T.
 */
package com.lanvelor.fnsdk.core.http;

public class FNHttpResponseType<T> {
    /**
    * 1=成功<br>
    * -1=失败
    */
    public int code;
    public int httpCode = -1;
    public String msg;
    /**
    * 网络访问结果
    */
    public T data;
    
    protected FNHttpRequest request;
    
    public FNHttpResponseType(FNHttpRequest request) {
        this.request = request;
    }
    public <N> FNHttpResponseType(FNHttpResponseType<N> responseType) {
        this.code = responseType.code;
        this.httpCode = responseType.httpCode;
        this.msg = responseType.msg;
        this.request=responseType.request;
    }

    public FNHttpRequest getRequest() {
        return request;
    }

    /**
    * 判断 是否访问成功<br>
    * 这里是通过code码进行判等，而不会考虑httpCode <br>
    * @return 
    */
    public boolean isSucc() {
        return code == 1 ;
    }

}
