package com.lanvelor.fnsdk.core.util;

import org.json.JSONObject;

/**
 * Reads a key of a JSON object, or the default when the object or key is missing.
 */
public class JsonUitls {

	public static String getString(JSONObject json, String key, String def) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return def;
		}
		return json.optString(key, def);
	}

	public static int getInt(JSONObject json, String key, int def) {
		if (json == null || key == null) {
			return def;
		}
		return json.optInt(key, def);
	}

	public static long getLong(JSONObject json, String key, long def) {
		if (json == null || key == null) {
			return def;
		}
		return json.optLong(key, def);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		return json.optJSONObject(key);
	}
}
