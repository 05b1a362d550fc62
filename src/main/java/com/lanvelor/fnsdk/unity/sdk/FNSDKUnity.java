/*
 * Static entry points the Unity game calls for the main SDK, each forwarding to the FNSDKUnityImpl
 * singleton. The invoker is left as the default one, so results reach the game only after
 * setCallbackDefault names a target.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNSDKUnity {

	public static boolean isSupport(String apiName) {
		
		return FNSDKUnityImpl.getInstance().isSupport(apiName);
		
	}

	public static String invoke(String apiName, String jsonParam) {
		
		return FNSDKUnityImpl.getInstance().invoke(apiName, jsonParam);
		
	}

	public static boolean setCallbackDefault(String u3dFuncName, String objectName) {
		
		return FNSDKUnityImpl.getInstance().setCallbackDefault(u3dFuncName, objectName);
		
	}

	public static void init(FNParam param, FNBack back) {
		
		FNSDKUnityImpl.getInstance().init(param, back);
		
	}

}
