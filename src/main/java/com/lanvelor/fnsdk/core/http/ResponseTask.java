/*
 * Main-thread runnable that passes a String response to the processor's plain listener, which
 * dispatchResponse has already checked is set.
 */
package com.lanvelor.fnsdk.core.http;

class ResponseTask implements Runnable {
    final FNHttpResponse response;
    final FNHttpProcessor processor;

    ResponseTask(FNHttpProcessor processor, FNHttpResponse response) {
        this.processor = processor;
        this.response = response;
    }

    @Override
    public void run() {
        processor.onResponseListener.onResponse(response);
    }
}
