/*
 * Entry point and shared plumbing for the HTTP helpers. create() hands out a fresh
 * FNHttpProcessor, and requestSync unpacks an FNHttpRequest into FNHttpWrapper.request. Two static
 * helpers move work between a five-thread background pool and the Android main thread.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 发送网络请求
 * 
 */
public class FNHttp {

    public final static String POST = "POST";
    public final static String GET = "GET";
    public final static String DELETE = "DELETE";

    /**
    *失败
    *成功
    */
    public static final int FAIL = -1, SUCC = 1;
    
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread, whichever thread
     * posts it.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most five requests run at once; further tasks wait in the pool's queue until a thread
     * frees.
     */
    private final static Executor threadPool = Executors.newFixedThreadPool(5);
    
    private FNHttp() {
    }

    /**
    * 得到创建一个 FNHttp网络请求的 FNHttpProcessor 对象
    * @return  FNHttpProcessor对象
    */
    public static FNHttpProcessor<String> create() {
        return new FNHttpProcessor<>();
    }
    
    static String requestSync(Context context, FNHttpRequest request) throws SsjjFNException {
        return FNHttpWrapper.request(context, request.url, request.method, request.params, request.fileKey, request.filePath, request.connTimeout, request.readTimeout);
    }
    
    static void postToMain(Runnable runnable){
        mainHandler.post(runnable);
    }
    
    static void runInBackground(Runnable runnable){
        threadPool.execute(runnable);
    }
 
}
