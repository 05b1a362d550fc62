package com.lanvelor.fnsdk.core.commonNotification;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * The common-notification module, asked by core.ApiDispatcher for the API names that nothing
 * before it serves. This build brings no notification API, so it claims no name and hands every
 * call on.
 */
public class FNNotification {

    private static FNNotification instance;
    private Activity activity;

    public static synchronized FNNotification getInstance() {
        if (instance == null) {
            instance = new FNNotification();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isSurportFunc(String action) {
        return false;
    }

    public boolean invoke(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
        return isSurportFunc(action);
    }

    public void release() {
        activity = null;
    }
}
