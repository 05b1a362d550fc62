package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

public class FNSsjjInitWrapper {
	/**
	 * Static entry point that passes the listener unchanged to SsjjFNSDK.initInternal.
	 */
	public static void init(Activity activity, final SsjjFNInitListener listener) {
		SsjjFNSDK.getInstance().initInternal(activity, listener);
	}
}
