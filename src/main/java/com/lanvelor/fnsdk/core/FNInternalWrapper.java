/*
 * Routes a named function call into FNInfo. Only "setFNInfo", matched ignoring case, is handled:
 * its parameters become FNInfo table entries and invoke returns true; any other name returns
 * false.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.Map;

public class FNInternalWrapper {

    // 外部调用该函数设置FN信息
    public static final String FUNC_setFNInfo = "setFNInfo";

    public final static String KEY_THIRD_CHANNEL = "thirdChannel";
    public final static String KEY_THIRD_CHANNEL_SUB = "thirdChannelSub";

    /**
     * Each pair is added with a single alias, so it is enabled and appears in toJson under the
     * lower-cased key. It replaces any existing entry with that key, including one set by
     * FNInfo.init. Null params does nothing.
     */
    private static void applyParams(SsjjFNParams params) {
        if (params == null) {
            return;
        }

        String key, val;
        Map<String, String> map = params.map();
        for (String k : map.keySet()) {
            key = k;
            val = map.get(k);
            FNInfo.addAliases(val, key);
        }
    }


    public static boolean invoke(Activity activity, String func, SsjjFNParams params,
                                 SsjjFNListener listener) {
        boolean ret = false;
        if (FUNC_setFNInfo.equalsIgnoreCase(func)) {
            ret = true;
            applyParams(params);
        }

        return ret;
	}
}
