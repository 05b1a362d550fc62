/*
 * Single-method callback receiving a context, an event name and params, called by
 * SsjjFNEventListenerManager.
 */
package com.lanvelor.fnsdk.core.listener;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public interface SsjjFNEventListener {
    void onEvent(Context context, String eventName, SsjjFNParams fnParams);
}
