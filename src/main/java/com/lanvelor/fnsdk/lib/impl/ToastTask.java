/*
 * Runs on the UI thread to show a short toast, taking its text from content, or from text when
 * content is missing.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.content.Context;
import android.widget.Toast;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

class ToastTask implements Runnable { 
	final SystemInfoApi api;
	final FNParam param;
	
	ToastTask(SystemInfoApi api, FNParam param) {
		this.api = api;
		this.param = param;
	}
	
	@Override
	public void run() {
		Context context = FNSDK.getContext(param);
		String text = param.get("content");
		if (text == null) {
			text = param.get("text");
		}
		if (context != null) {
			// Appending an empty string turns a missing text into the literal "null" instead of
			// passing null; with no context, no toast is shown.
			Toast.makeText(context, text+"", Toast.LENGTH_SHORT).show();
		}
	}
}
