/*
 * Keeps string parameters in insertion order by pairing a key list with an Android Bundle of
 * values. Every add and remove updates both, so index access and toMap stay in step. Request
 * headers and a user agent live in separate fields and are left untouched by clear().
 */
package com.lanvelor.fnsdk.core.entity;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数的哈希表，内部有序
 * 
 */
public class SsjjFNParameters {

	public final static int notLogin = 0;
	public final static int accountLogin = 1;
	public final static int guestLogin = 2;
	
	private Bundle bundle = new Bundle();
	private List<String> keys = new ArrayList<String>();
	private Map<String, String> reqHeaders = new HashMap<String, String>();
	private String userAgent;

	/**
	 * A repeated key keeps its first position but its value is replaced: adding a=1, b=2, a=3
	 * gives the order [a, b] and getValue(0) = "3".
	 */
	public void add(String key, String value) {

		if (!keys.contains(key))
			keys.add(key);

		bundle.putString(key, value);
	}
	
	public void add(Map<String, String> map) {
		if ((map != null) && (map.size() > 0)) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Entries with a null or empty key or value are skipped, unlike add(String,
				// String).
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					add(key, value);
				}
			}
		}
	}

	public void addAll(SsjjFNParameters parameters) {
		for (int i = 0; i < parameters.size(); i++) {
			String key = parameters.getKey(i);
			String value = parameters.getValue(i);
			this.add(key, value);
		}
	}
	
	public void addReqHeader(String key,String value){
		if(reqHeaders!=null&&!TextUtils.isEmpty(key)&&value!=null){
			reqHeaders.put(key, value);
		}
	}
	public void addUserAgent(String userAgent){
		this.userAgent = userAgent;
	}

	public void clear() {
		keys.clear();
		bundle.clear();
	}

	/**
	 * Returns the live Bundle; putting into it directly bypasses the key list.
	 */
	public Bundle getAll() {
		return bundle;
	}

	public String getKey(int location) {

		if (location >= 0 && location < keys.size()) {

			return keys.get(location);
		}

		return "";
	}

	public int getLocation(String key) {
		if (keys.contains(key)) {
			return keys.indexOf(key);
		}
		return -1;
	}
	public Map<String, String> getReqHeader() {
		return reqHeaders;
	}

	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Out-of-range indexes throw here, unlike getKey, which returns an empty string.
	 */
	public String getValue(int location) {
		String key = keys.get(location);
		return bundle.getString(key);
	}

	public String getValue(String key) {
		return bundle.getString(key);
	}

	public void remove(int location) {
		String key = keys.get(location);
		bundle.remove(key);
		keys.remove(key);
	}

	public void remove(String key) {
		keys.remove(key);
		bundle.remove(key);
	}

	public void removeHeader(String key) {
		if (!TextUtils.isEmpty(key)) {
			reqHeaders.remove(key);
		}
	}


	public int size() {

		return keys.size();
	}

	/**
	 * Counts up to bundle.size() and looks up keys by index. A failing entry is skipped, and the
	 * HashMap result drops the insertion order.
	 */
	public Map<String, String> toMap() {
		Map<String, String> ret = new HashMap<String, String>();

			for (int i = 0; i < bundle.size(); i++) {

				try {
					String key = getKey(i);
					String value = getValue(key);
					ret.put(key, value);
				} catch (Throwable throwable) {

				}

			}
		return ret;
	}
}
