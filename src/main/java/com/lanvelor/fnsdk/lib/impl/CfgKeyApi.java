/*
 * Exposes two config-key lookups as api methods. Each reads from SsjjFNLogManager, chooses the
 * cached or live lookup by the isCache param and returns its answer as a String.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * 此类中所有的方法均为api方法！！！
 * 注意：不能任意修改！！！！！！！
 */
public class CfgKeyApi extends ApiClass {
	public String getCfgKey(FNParam params, FNBack back) {
		if (params == null) {
			if (back != null) {
				back.onBack(FNCode.FAIL, "param is null", null);
			}
			return null;
		}

		String pluginId = params.get("pluginId");
		String key = params.get("key");
		// isCache defaults to false, so the live lookup is used unless the caller asks for the
		// cache.
		boolean isCache = params.get("isCache", false);
		String ret;
		if(isCache) {
			ret = SsjjFNLogManager.getInstance().getCfgKeyCache(pluginId, key);
		} else {
			ret = SsjjFNLogManager.getInstance().getCfgKey(pluginId, key);
		}
		
		
		if (back != null) {
			// The back gets success with no data; the looked-up value reaches the caller only
			// through the return.
			back.onBack(FNCode.SUCC, "succ", null);
		}
		return ret;
	}
	public String isCfgKeyForce(FNParam params, FNBack back) {
		if(params == null) {
			if(back != null) {
				back.onBack(FNCode.FAIL, "param is null", null);
			}
			return null;
		}
		
		String pluginId = params.get("pluginId");
		boolean ret;
		if(params.get("isCache", false)) {
			ret = SsjjFNLogManager.getInstance().isCfgKeyCacheForce(pluginId);
		} else {
			ret = SsjjFNLogManager.getInstance().isCfgKeyForce(pluginId);
		}
		
		
		if(back != null) {
			back.onBack(FNCode.SUCC, "succ", null);
		}
		// The boolean comes back as the string "true" or "false"; a null params gives null
		// instead.
		return ret + "";
	}
}
