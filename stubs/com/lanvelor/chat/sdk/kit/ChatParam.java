// Stand-in for the chat kit's parameter map (com.lanvelor.chat.sdk.kit, a separate chat module of
// the same maker that is not part of this project): named values, read from and written to JSON.
package com.lanvelor.chat.sdk.kit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatParam {

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Map<String, Object> map() {
		return map;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public void putObj(String key, Object value) {
		map.put(key, value);
	}

	public void fromJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			try {
				obj.put(e.getKey(), e.getValue());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}
}
