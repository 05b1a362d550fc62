/*
 * Splits a URL at its first '?' into a base and its query pairs.
 */
package com.lanvelor.fnsdk.core.util;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

public class NetUtils {

	/**
	 * A URL split into the part before '?' and its query parameters, values left as encoded.
	 */
	public static class UrlEntity {
		public String baseUrl;
		public SsjjFNParameters params;
	}

	public static UrlEntity parse(String url) {
		if (url == null) {
			return null;
		}
		UrlEntity entity = new UrlEntity();
		entity.params = new SsjjFNParameters();
		int index = url.indexOf('?');
		if (index < 0) {
			entity.baseUrl = url;
			return entity;
		}
		entity.baseUrl = url.substring(0, index);
		for (String pair : url.substring(index + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				entity.params.add(pair, "");
			} else {
				entity.params.add(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return entity;
	}
}
