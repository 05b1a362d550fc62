/*
 * Main-thread runnable that passes a typed response to the processor's typed listener, which
 * dispatchResponseType has already checked is set.
 */
package com.lanvelor.fnsdk.core.http;

class ResponseTypeTask implements Runnable {
    final FNHttpProcessor processor;
    final FNHttpResponseType type;

    ResponseTypeTask(FNHttpProcessor processor, FNHttpResponseType type) {
        this.processor = processor;
        this.type = type;
    }

    @Override
    public void run() {
        processor.onResponseListenerType.onResponse(type);
    }
}
