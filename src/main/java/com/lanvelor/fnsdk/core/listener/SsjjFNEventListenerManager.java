/*
 * Process-wide list of SsjjFNEventListener objects; onEventCallback hands the same context, event
 * name and params to each listener in insertion order.
 */
package com.lanvelor.fnsdk.core.listener;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

public class SsjjFNEventListenerManager {

    private final List<SsjjFNEventListener> listeners;
    private static SsjjFNEventListenerManager instance;

    private SsjjFNEventListenerManager() {
        listeners = new ArrayList<>();
    }

    public static SsjjFNEventListenerManager getInstance() {
        if (instance == null) {
            synchronized (SsjjFNEventListenerManager.class) {
                if (instance == null) {
                    instance = new SsjjFNEventListenerManager();
                }
            }
        }

        return instance;
    }

    /**
     * No null or duplicate check: a listener added twice is called twice, and a null entry throws
     * inside the loop's try and is only printed.
     */
    public void addEventListener(SsjjFNEventListener listener) {
        listeners.add(listener);
    }

    public void clearEventListener() {
        listeners.clear();
    }

    public void onEventCallback(Context context, String eventName, SsjjFNParams fnParams) {
        if (listeners != null && !listeners.isEmpty()) {
            for (SsjjFNEventListener listener : listeners) {
                // Each call has its own try, so one listener throwing does not stop the rest from
                // being called.
                try {
                    listener.onEvent(context, eventName, fnParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
