package com.lanvelor.common.bgp.log;

import android.util.Log;

/**
 * Logger of the bgp library; on with `adb shell setprop log.tag.bgp DEBUG`.
 */
public class ChatUnityApi {
    private static final String TAG = "bgp";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String msg) {
        if (isDebug())
            Log.d(TAG, msg);
    }
}
