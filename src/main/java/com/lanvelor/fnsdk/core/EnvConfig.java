/*
 * Holds process-wide configuration in two maps, one for strings and one for objects. Every key is
 * lowercased on write and on read, so lookups ignore case. getConfig(key) reads the string map and
 * falls back to a String stored in the object map. getConfig(key, default) parses that text into
 * the default's type. init empties both maps.
 */
package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvConfig {
    public static final String fn_initcfg_config = "fn_initcfg_config";
    public static final String app_link_callback_info = "app_link_callback_info";
    public static final String app_link_on_check_listener = "app_link_on_check_listener";
    public static final String app_link_on_post_listener = "app_link_on_post_listener";

    private static final Map<String, String> stringConfigs = new LinkedHashMap<String, String>();
    private static final Map<String, Object> objectConfigs = new LinkedHashMap<String, Object>();

    /**
     * Converts the stored text to the runtime type of value. The default comes back when the key
     * is missing, the text is blank, parsing fails or the type is not handled. Example: "1" or
     * "TRUE" with a Boolean default gives true; "abc" with an Integer default throws inside and
     * returns the default. A null default returns null.
     */
    public static <T> T getConfig(String key, T value) {
        String val = getConfig(key);
        Object o = val;
        if (val != null) {
            try {
                if (val.trim().length() > 0) {
                    if (value instanceof Integer) {
                        o = Integer.valueOf(val);
                    } else if (value instanceof Boolean) {
                        o = val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1");
                    } else if (value instanceof Long) {
                        o = Long.valueOf(val);
                    } else if (value instanceof Float) {
                        o = Float.valueOf(val);
                    } else if (value instanceof Double) {
                        o = Double.valueOf(val);
                    } else if (!(value instanceof String)) {
                        return value;
                    }
                    return (T) o;
                }
            } catch (Exception e) {

            }
        }
        return value;
    }

    /**
     * A null key gives an empty string, while a key that is not stored gives null.
     */
    public static String getConfig(String key) {
        if (key == null) {
            return "";
        }

        key = key.toLowerCase();

        String value = stringConfigs.get(key);
        if (value == null) {
            Object o = getConfigObj(key);
            if (o != null && o instanceof String) {
                value = (String) o;
            }
        }
        return value;
    }

    /**
     * Reads only the object map, so values stored through setConfig are not returned here.
     */
    public static Object getConfigObj(String key) {
        if (key == null) {
            return null;
        }

        key = key.toLowerCase();

        return objectConfigs.get(key);
    }

    public static void init() {
        stringConfigs.clear();
        objectConfigs.clear();
    }

    public static void setConfig(String key, String value) {
        LogUtil.i("setConfig(" + key + ", " + value + ")");
        if (key == null) {
            return;
        }

        key = key.toLowerCase();

        stringConfigs.put(key, value);
    }

    public static void setConfigObj(String key, Object value) {
        LogUtil.i("setConfigObj(" + key + ", " + value + ")");
        if (key == null) {
            return;
        }

        key = key.toLowerCase();

        objectConfigs.put(key, value);
    }

}
