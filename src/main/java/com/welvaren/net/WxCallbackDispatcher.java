package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the WeChat callbacks that reach the WX entry screen on to the pay module's handler,
 * com.welvaren.sdk.pay.PayWXCallbackHandler, loaded through the plug-in's class loader. Each call
 * tells whether the handler took the callback: false with no plug-in, no handler or on an error.
 */
public class WxCallbackDispatcher {
	
	private static WxCallbackDispatcher instance = new WxCallbackDispatcher();
	
	private WxCallbackDispatcher() {}
	
	public static WxCallbackDispatcher getInstance() {
		return instance;
	}
	
	public boolean dispatchCreate(Activity activity, Intent intent, Bundle savedInstanceState) {
		return dispatch("doOnCreate", new Class[] { Context.class, Intent.class, Bundle.class },
				activity, intent, savedInstanceState);
	}
	
	public boolean dispatchNewIntent(Intent intent) {
		return dispatch("doOnNewIntent", new Class[] { Intent.class }, intent);
	}
	
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		return dispatch("doOnActivityResult", new Class[] { int.class, int.class, Intent.class },
				requestCode, resultCode, data);
	}
	
	private boolean dispatch(String name, Class[] types, Object... args) {
		ClassLoader classLoader = Plugin.getInstance().getClassLoader();
		if (classLoader == null) {
			return false;
		}
		try {
			Class handlerClass = classLoader.loadClass("com.welvaren.sdk.pay.PayWXCallbackHandler");
			Object handler = handlerClass.getMethod("getInstance").invoke(handlerClass);
			return ((Boolean) handlerClass.getMethod(name, types).invoke(handler, args)).booleanValue();
		} catch (ClassNotFoundException e) {
			DebugUtil.dev("sdk", "WxCallbackDispatcher, no pay handler");
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return false;
	}
}
