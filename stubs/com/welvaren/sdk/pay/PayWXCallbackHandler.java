// Stand-in for the pay module's WeChat callback handler, part of the plug-in a channel build
// brings. It prints what it receives and takes a WeChat pay result (command type 5).
package com.welvaren.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PayWXCallbackHandler {

	private static final PayWXCallbackHandler instance = new PayWXCallbackHandler();

	public static PayWXCallbackHandler getInstance() {
		return instance;
	}

	private boolean handle(String name, Intent intent) {
		int type = intent != null ? intent.getIntExtra("_wxapi_command_type", 0) : 0;
		System.out.println("PayWXCallbackHandler." + name + " command type " + type);
		return type == 5;
	}

	public boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState) {
		return handle("doOnCreate", intent);
	}

	public boolean doOnNewIntent(Intent intent) {
		return handle("doOnNewIntent", intent);
	}

	public boolean doOnActivityResult(int requestCode, int resultCode, Intent intent) {
		return handle("doOnActivityResult", intent);
	}
}
