/*
 * Reads and writes long values in a named private SharedPreferences file. putLong uses apply(), so
 * the disk write happens later, while a following getLong already sees the new value.
 */
package com.lanvelor.fn.common.realname.timeformat;

import android.content.Context;

public class SpUtil {

    public static long getLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
