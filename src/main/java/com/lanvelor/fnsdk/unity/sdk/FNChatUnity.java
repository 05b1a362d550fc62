/*
 * Static entry points the game calls for chat features. Each one forwards to the UnityChatHost
 * singleton, which checks that the chat kit is present before doing any work.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;

public class FNChatUnity {

	public static boolean isSupport(String apiName) {

		return UnityChatHost.getInstance().isSupport(apiName);
		
	}

	public static String invoke(String apiName, String jsonParam) {
		
		return UnityChatHost.getInstance().invoke(apiName, jsonParam);
		
	}

	public static boolean setCallbackDefault(String u3dFuncName, String objectName) {

		return UnityChatHost.getInstance().setCallbackDefault(u3dFuncName, objectName);
		
	}
	
	public static void init(ChatParam chatParam, ChatBack callback) {
		
		UnityChatHost.getInstance().init(chatParam, callback);
		
	}
	
}
