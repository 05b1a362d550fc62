/*
 * Init outcome callback with a success method and a failure method taking an error string.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();
    void onFailed(String error);
}
