/*
 * Logs a caught exception as a warning, with its stack trace, under Welvaren.logTag.
 */
package com.welvaren.net;

import android.util.Log;

public class ErrorReporter {

    public static void report(Exception e) {
        Log.w(Welvaren.logTag, "error: " + e, e);
    }
}
