/*
 * Turns a JSON reply with a required integer code and optional msg and data into a NetData.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetData {

	public int code = -1;
	public String msg = "";
	public String data = "";
	
	/**
	 * Null input gives a default instance with code -1; text that is not JSON or lacks code gives
	 * null.
	 */
	public static NetData parse(String netData) {
		NetData ret = new NetData();
		if(netData != null)
		try {
			JSONObject json = new JSONObject(netData);
			ret.code = json.getInt("code");
			
			if(json.has("msg")) {
				ret.msg = json.getString("msg");
			}
			
			if(json.has("data")) {
				ret.data = json.getString("data");
			}
			
		}catch (JSONException e) {
		    LogUtil.e("parse err: " + e.getMessage());
            ret = null;
        }
		return ret;
	}
	
}
