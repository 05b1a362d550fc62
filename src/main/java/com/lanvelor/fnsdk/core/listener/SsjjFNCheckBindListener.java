/*
 * Single-method callback that SsjjFNCheckBindListenerImpl wraps and forwards its two strings to.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNCheckBindListener {
    void onCheckBind(String resultCode, String resultMsg);
}
