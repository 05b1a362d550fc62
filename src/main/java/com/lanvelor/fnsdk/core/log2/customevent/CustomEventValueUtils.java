/*
 * Stateless string helpers; both add methods go through getEventValue, so they also drop empty
 * parts.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.text.TextUtils;

/**
 * Builds an event value: elements "key:value" joined by "|".
 */
public class CustomEventValueUtils {

    public static String getElementValue(String key, String value) {
        // A null value becomes an empty value part, e.g. ("uid", null) gives "uid:", which
        // getEventValue keeps because it is not empty.
        return key + ":" + (value == null ? "" : value);
    }

    /**
     * Joins the non-empty elements with "|".
     */
    public static String getEventValue(String... elements) {
        StringBuilder sb = new StringBuilder();
        if (elements != null) {
            for (String element : elements) {
                // Null and empty elements add no separator, e.g. ("a:1", null, "b:2") gives
                // "a:1|b:2".
                if (TextUtils.isEmpty(element)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(element);
            }
        }
        return sb.toString();
    }

    public static String addElementValueToStart(String key, String value, String eventValue) {
        // With an empty eventValue only the new element remains: ("k", "v", "") gives "k:v".
        return getEventValue(getElementValue(key, value), eventValue);
    }

    public static String addElementValueToEnd(String key, String value, String eventValue) {
        return getEventValue(eventValue, getElementValue(key, value));
    }
}
