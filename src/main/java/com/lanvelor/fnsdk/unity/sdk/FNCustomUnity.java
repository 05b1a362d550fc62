/*
 * Static entry points for custom APIs, each forwarding to the FNCustomUnityApi singleton.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNCustomUnity {

	public static boolean isSupport(String apiName) {
		
		return FNCustomUnityApi.getInstance().isSupport(apiName);
		
	}

	public static String invoke(String apiName, String jsonParam) {

		return FNCustomUnityApi.getInstance().invoke(apiName, jsonParam);
		
	}

	/**
	 * UnityPlayer.UnitySendMessage(FuncName, objectName)
	 * */
	public static boolean setCallbackDefault(String u3dFuncName, String objectName) {

		return FNCustomUnityApi.getInstance().setCallbackDefault(u3dFuncName, objectName);
		
	}

	/**
	 * This forwards to initialize on the singleton, not to init.
	 */
	public static void init(FNParam param, FNBack callback) {

		FNCustomUnityApi.getInstance().initialize(param, callback);
		
	}

}
