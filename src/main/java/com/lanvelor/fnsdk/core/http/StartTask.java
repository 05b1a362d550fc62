/*
 * First step of exec, run on the main thread. It calls the start listener, then either
 * short-circuits with a failure response or submits the processor's RequestTask to the background
 * pool.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.text.TextUtils;

class StartTask implements Runnable {
    final Context context;
    final FNHttpProcessor processor;

    StartTask(FNHttpProcessor processor, Context context) {
        this.processor =processor;
        this.context = context;
    }

    @Override
    public void run() {
        if (processor.onStartListener != null)
            processor.onStartListener.onStart(processor.request);
       
        // An empty URL, or one containing the [CANCEL=###] marker, skips the network. The response
        // gets code FAIL and httpCode 404, the after hook's return value is not used, and the
        // original response goes to the plain response listener.
        if (TextUtils.isEmpty(processor.request.getUrl()) || processor.request.getUrl().contains("[CANCEL=###]")) {
            FNHttpResponse response=new FNHttpResponse(processor.request);
            response.code= FNHttp.FAIL;
            response.httpCode=404;
            response.msg="this url don't need to request";
            if(processor.afterRequestListener!=null)
                processor.afterRequestListener.afterRequest(response);
            processor.dispatchResponse(response);
            return;
        }
        FNHttp.runInBackground(processor.new RequestTask(context));
    }
}
