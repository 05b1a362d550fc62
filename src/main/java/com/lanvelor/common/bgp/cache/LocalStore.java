package com.lanvelor.common.bgp.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Host entries saved as text under their main host, in SharedPreferences.
 */
public class LocalStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bgp_host_entries", Context.MODE_PRIVATE);
    }

    public static String load(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void save(String key, String value) {
        if (prefs != null)
            prefs.edit().putString(key, value).apply();
    }

    public static void clear() {
        if (prefs != null)
            prefs.edit().clear().apply();
    }

    /**
     * Writes to disk now instead of in the background.
     */
    public static void flush() {
        if (prefs != null)
            prefs.edit().commit();
    }
}
