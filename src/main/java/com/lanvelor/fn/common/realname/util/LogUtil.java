/*
 * Logging wrapper over android.util.Log, using the "realname" tag unless one is given. Output is
 * on until init runs; after that it follows the app's debuggable flag.
 */
package com.lanvelor.fn.common.realname.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 实名库日志，只在可调试的应用里输出。
 */
public class LogUtil {
    private static final String TAG = "realname";
    private static boolean enabled = true;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            // The concatenation prints a null message as "null".
            Log.i(tag, "" + msg);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, "" + msg);
        }
    }
}
