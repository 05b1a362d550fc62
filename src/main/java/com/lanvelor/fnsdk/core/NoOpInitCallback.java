/*
 * Accepts an SsjjFNListener callback and ignores its code, message and params.
 */
package com.lanvelor.fnsdk.core;

class NoOpInitCallback implements SsjjFNListener {
    final SdkAdapterDispatcher dispatcher;

    NoOpInitCallback(SdkAdapterDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void onCallback(int code, String message, SsjjFNParams params) {
    }
}
