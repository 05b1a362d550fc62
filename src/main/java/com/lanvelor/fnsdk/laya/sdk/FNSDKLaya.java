/*
 * Bridges the SDK and Laya JavaScript. init installs an FNLayaInvoker on the FNSDKUnityImpl
 * singleton and then initialises it. invoke and isSupport forward to that singleton, and callLaya
 * runs results as script through a RunJS method that it finds by reflection.
 */
package com.lanvelor.fnsdk.laya.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

import java.lang.reflect.Method;

public class FNSDKLaya
{
	private static Method mRunJS = null;
	
	public static void init(FNParam param, final FNBack back)
	{
		FNLayaInvoker invoker = new FNLayaInvoker();
		
		FNSDKUnityImpl.getInstance().setInvoker(invoker);
		FNSDKUnityImpl.getInstance().init(param, back);
	}
	
	public static String invoke(String param)
	{
		// Takes the API name from the "_api_" entry of the same string, empty if absent, and
		// passes the whole string on as the parameters.
		return invoke(new FNParam(param).get("_api_", ""), param);
	}
	
	public static String invoke(String apiName, String params)
	{
		return FNSDKUnityImpl.getInstance().invoke(apiName, params);
	}
	
	public static boolean isSupport(String apiName)
	{
		return FNSDKUnityImpl.getInstance().isSupport(apiName);
	}
	
	/**
	 * 全局 SDK 回调到 laya
	 */
	protected static void callLaya(String result)
	{
		// The method is looked up once and cached; a failed lookup leaves mRunJS null, so the next
		// call tries again.
		if(FNSDKLaya.mRunJS == null)
		{
			try
			{
				Class<?> clz = Class.forName("layaair.game.browser.ConchJNI");
				FNSDKLaya.mRunJS = clz.getMethod("RunJS", String.class);
			}
			catch(Exception e)
			{
				LogUtil.e("get call laya method fail");
				e.printStackTrace();
			}
		}
		
		if(FNSDKLaya.mRunJS != null)
		{
			try
			{
				// The result is inserted as raw script text, so it must already be a valid
				// JavaScript argument; null gives a call with no argument.
				String jsMethod = "onCallbackFNSDK(" + (result == null ? "" : result) + ")";
				// The receiver is null because RunJS is called as a static method.
				FNSDKLaya.mRunJS.invoke(null, jsMethod);
			}
			catch(Exception e)
			{
				LogUtil.e("call to laya js exception");
				e.printStackTrace();
			}
		}
	}
}
