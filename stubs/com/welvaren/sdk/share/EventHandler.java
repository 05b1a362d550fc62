// Stand-in for the plug-in's WeChat event handler, part of the plug-in a channel build brings. It
// prints what it receives and takes a WeChat callback (an intent with WeChat's command type) other
// than a pay result (command type 5).
package com.welvaren.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EventHandler {

	private static final EventHandler instance = new EventHandler();

	public static EventHandler getInstance() {
		return instance;
	}

	private boolean handle(String name, Intent intent) {
		int type = intent != null ? intent.getIntExtra("_wxapi_command_type", 0) : 0;
		System.out.println("EventHandler." + name + " command type " + type);
		return type != 0 && type != 5;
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
