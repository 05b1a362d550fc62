/*
 * Builds one request through chained setters that write into a shared FNHttpRequest, then runs it
 * in three hops. exec posts a StartTask to the main thread, StartTask submits a RequestTask to the
 * background pool, and RequestTask posts the result back to the main thread through ResponseTask
 * or ResponseTypeTask. The listeners are package-visible fields that those task classes read
 * directly. The plain after-request hook rewrites the String response; the typed one is used only
 * when the plain one is absent, converts the response, and switches delivery to the typed response
 * listener.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
* 封装网络请求
* 可以通过addFile,addParam,method,url,onResponse 的回调来相应请求结果
* 你必须在使用 exec( Context ) 开始网络请求
*/
public class FNHttpProcessor<T> {

    /**
     * Runs on a pool thread; as an inner class it reads the enclosing processor's request and
     * listeners.
     */
    class RequestTask implements Runnable {

        private Context context ;

        RequestTask(Context context) {
            this.context=context;
        }

        /**
         * The before hook runs first so it can still change the request, and the URL check comes
         * after it. An empty URL throws here on the pool thread, so no response is dispatched for
         * it.
         */
        private void execute() {
            if (beforeRequestListener != null)
                beforeRequestListener.beforeRequest(request);
            if (TextUtils.isEmpty(request.url)){
                throw new IllegalStateException("The url of request can not be null");
            }
            FNHttpResponse response = doRequest(context);
            // If the plain after hook returns null, the response is dropped and no listener is
            // called. The typed hook is consulted only when the plain one is absent, and its
            // result goes only to the typed response listener.
            if (afterRequestListener != null) {
                response = afterRequestListener.afterRequest(response);
                if (response == null)
                    return;
            } else if (afterRequestListenerType != null) {
                FNHttpResponseType<T> responseType = afterRequestListenerType.afterRequest(response);
                if (responseType != null)
                    dispatchResponseType(responseType);
                return;
                
            }
            dispatchResponse(response);
        }

        @Override
        public void run() {
            execute();
        }
    }

    /**
     * Can be shared with another processor by the typed afterRequestAsync, so edits through either
     * processor reach the same request object.
     */
    FNHttpRequest request;

    private FNHttpBeforeRequestListener beforeRequestListener;
    FNHttpAfterRequestListener afterRequestListener;
    FNHttpOnStartListener onStartListener;

    FNHttpOnResponseListener onResponseListener;
    
    FNHttpOnResponseListenerType<T> onResponseListenerType;
    
    private FNHttpAfterRequestListenerType<T> afterRequestListenerType;

    FNHttpProcessor() {
        this.request = new FNHttpRequest();
    }
    
    /**
     * Broadcasts a failed request as a net_err event carrying the URL, the status code as a
     * string, the message and eventState -1.
     */
    private void reportNetError(String urlPath, int code, String msg)
    {
        SsjjFNParams params = new SsjjFNParams();
        params.put("url", urlPath);
        params.put("errCode", ""+code);
        params.put("errMsg", msg);
        params.put("eventState", "-1");
        params.put("eventName", "net_err");
        FNEventManager.getInstance().notifyAll("net_err", params);
    }

    /**
    *返回一个接口请求 处理结果实例
    * @param context 上下文
    * @return  接口请求 处理结果
    */
    private FNHttpResponse doRequest(Context context) {
        String data;
        String errMsg;
        int httpCode;
        try {
            data = FNHttp.requestSync(context, request);
            errMsg = "";
            httpCode = 200;
        } catch (SsjjFNException e) {
            e.printStackTrace();
            httpCode = e.getStatusCode();
            errMsg = e.getMessage();
            reportNetError(request.url, httpCode, errMsg);
            data = null;
        }//end of try
        FNHttpResponse response = new FNHttpResponse(request);
        // Because this is an OR, any normal return counts as success with httpCode 200, even with
        // an empty body. A throw with status 500 and no data gives code FAIL, httpCode 500 and the
        // message prefixed with the failure text.
        if (!TextUtils.isEmpty(data) || httpCode == 200) {
            response.code = FNHttp.SUCC;
            response.httpCode = httpCode;
            response.msg = "success";
            response.data = data;
        } else {
            response.code = FNHttp.FAIL;
            response.httpCode = httpCode;
            response.msg = "The network request failed: "+errMsg;
        }
        return response;
    }

    /**
     * Does nothing without a plain response listener; otherwise the listener is called later on
     * the main thread.
     */
    void dispatchResponse(FNHttpResponse response) {
        if (onResponseListener == null)
            return;
        FNHttp.postToMain(new ResponseTask(this, response));
    }
    
    private void dispatchResponseType(FNHttpResponseType<T> type) {
        if (onResponseListenerType == null)
            return;
        FNHttp.postToMain(new ResponseTypeTask(this, type));
    }
    /**
    *添加 请求附件
    * @param file 发送给服务器的 文件
    * @return FNHttpProcessor
    */
    public FNHttpProcessor<T> addFile(File file) {
        request.addFile(file);
        return this;
    }

    /**
    *添加 请求附件
    * @param fileKey 请求文件的 键
    * @param filePath 请求文件的 路径
    * @return FNHttpProcessor
    */
    public FNHttpProcessor<T> addFile(String fileKey,String filePath) {
        request.addFile(fileKey,filePath);
        return this;
    }

    /**
    * 添加请求 附加参数
    * @param jsonStr json格式字符串 附加参数
    * @return FNHttpProcessor
    */
    public FNHttpProcessor<T> addParam(String jsonStr) {
        request.addParam(jsonStr);
        return this;
    }

    /**
    *添加请求参数
    * @param key 请求参数名
    * @param value 请求参数值
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> addParam(String key, String value) {
        request.addParam(key, value);
        return this;
    }
    /**
    * 添加请求参数
    * @param params Map对象形式的参数
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> addParam(Map<String, String> params) {
        request.addParam(params);
        return this;
    }

    /**
    *添加请求参数
    * @param params JSONObject 对象形式的参数
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> addParam(JSONObject params) {
        request.addParam(params);
        return this;
    }

    /**
    *添加网络请求完成之后的回调函数
    * @param afterRequestListener 请求完成之后的回调函数
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> afterRequestAsync(FNHttpAfterRequestListener afterRequestListener) {
        this.afterRequestListener = afterRequestListener;
        return this;
    }
    /**
    *添加网络请求完成之后的回调函数
    * @param afterRequestListenerType 请求完成之后的回调函数
    * @return FNHttpProcessor 对象
    */
    public <N> FNHttpProcessor<N> afterRequestAsync(FNHttpAfterRequestListenerType<N> afterRequestListenerType) {
        // Returns a new processor that shares this one's request and copies its start, before,
        // plain-after and plain-response listeners, plus the new typed hook. Later chained calls
        // must go to the returned processor, and a copied plain after hook still takes priority in
        // execute.
        FNHttpProcessor<N> processor=new FNHttpProcessor<N>();
        processor.request=this.request;
        processor.onStartListener=this.onStartListener;
        processor.beforeRequestListener=this.beforeRequestListener;
        processor.afterRequestListener=this.afterRequestListener;
        processor.onResponseListener=this.onResponseListener;
        processor.afterRequestListenerType = afterRequestListenerType;
        return processor;
    }
    /**
    *添加网络请求之前的回调函数
    * @param beforeRequestListener 请求之前的回调函数
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> beforeRequestAsync(FNHttpBeforeRequestListener beforeRequestListener) {
        this.beforeRequestListener = beforeRequestListener;
        return this;
    }
    /**
    *设置 网络超时时间
    * @param timeout 网络超时时间 如果低于3秒，则默认为3秒
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> connTimeout(int timeout) {
        // The request raises any value below 3000 ms to 3000.
        request.connTimeout(timeout);
        return this;
    }
    /**
    * 开始请求
    * @param context 
    */
    public void exec(Context context) {
        // Returns at once; nothing runs until the main looper handles the StartTask, so exec may
        // be called from any thread.
        FNHttp.postToMain(new StartTask(this, context));
    }

    /**
    * 设置 网络请求方式
    * @param method 网络请求方式
    * @return FNHttpProcessor
    */
    public FNHttpProcessor<T> method(String method) {
        this.request.method(method);
        return this;
    }
    /***
     * 网络访问 结束后的回调函数
     * @param onResponseListener 请求结束后的 回调函数
     * @return FNHttpProcessor
     */
    public FNHttpProcessor<T> onResponse(FNHttpOnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
        return this;
    }

    /**
    *网络访问 完成后的回调
    * @param onResponseListenerType 网络访问 完成后的回调函数
    * @return FNHttpProcessor
    */
    public FNHttpProcessor<T> onResponse(FNHttpOnResponseListenerType<T> onResponseListenerType) {
        this.onResponseListenerType = onResponseListenerType;
        return this;
    }

    /**
    * 开始网络访问的 回调函数
    * @param onStartListener 开始网络访问的 回调函数
    * @return FNHttpProcessor 对象
    */
    public FNHttpProcessor<T> onStart(FNHttpOnStartListener onStartListener) {
        this.onStartListener = onStartListener;
        return this;
    }

    /**
    * 设置 接口超时时间
    * @param timeout 接口超时时间 如果低于2秒,则默认为2秒
    * @return FNHttpProcessor
    */
    public FNHttpProcessor<T> readTimeout(int timeout) {
        // The request raises any value below 2000 ms to 2000.
        request.readTimeout(timeout);
        return this;
    }

    /**
     * 设置请求Url
     * @param url 请求url
     * @return FNHttpProcessor
     */
    public FNHttpProcessor<T> url(String url) {
        this.request.url(url);
        return this;
    }
}
