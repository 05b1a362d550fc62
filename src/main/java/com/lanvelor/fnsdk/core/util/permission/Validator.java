package com.lanvelor.fnsdk.core.util.permission;

import org.json.JSONObject;

/**
 * Reads values from a JSON response text. Text that is not a JSON object reads as empty.
 */
class Validator {
    private JSONObject json;

    Validator(String text) {
        try {
            json = new JSONObject(text);
        } catch (Throwable e) {
            json = new JSONObject();
        }
    }

    int getInt(String key, int def) {
        return json.optInt(key, def);
    }
}
