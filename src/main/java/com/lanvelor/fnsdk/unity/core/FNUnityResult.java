/*
 * Result envelope sent back to the game: an FNParam map that also carries the callback's code,
 * message and data in public fields, and can be filled from a JSON string through fromJson.
 */
package com.lanvelor.fnsdk.unity.core;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNUnityResult extends FNParam {
	
	public int		code;
	public String	msg;
	public FNParam	data;
	
	public FNUnityResult() { 
	}
	
	public FNUnityResult(int code, String message, FNParam parameter) {
		this.code	= code;
		this.msg	= message;
		this.data	= parameter;
	}
	
	public FNUnityResult(String fromJson) {
		fromJson(fromJson);
	}
}
