/*
 * Single-method callback that SsjjFNExitListenerImpl wraps and forwards onCompleted to.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
