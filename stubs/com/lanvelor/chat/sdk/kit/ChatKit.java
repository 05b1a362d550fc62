// Stand-in for the chat kit's service (com.lanvelor.chat.sdk.kit, a separate chat module of the
// same maker that is not part of this project). It prints what it receives; once init has run it
// supports every api and answers each call with code 1 and the parameters it was given.
package com.lanvelor.chat.sdk.kit;

import android.content.Intent;

public class ChatKit {

	private static boolean inited = false;

	private static void log(String msg) {
		System.out.println("ChatKit." + msg);
	}

	public static void init(ChatParam param, ChatBack back) {
		log("init " + (param != null ? param.toJson() : null));
		inited = true;
		if (back != null) {
			back.onBack(1, "init succ", param);
		}
	}

	public static Object invoke(String apiName, ChatParam param, ChatBack back) {
		log("invoke " + apiName + " " + (param != null ? param.toJson() : null));
		if (back != null) {
			if (inited) {
				back.onBack(1, apiName + " succ", param);
			} else {
				back.onBack(-1, apiName + " fail, not init", null);
			}
		}
		return null;
	}

	public static boolean isSupport(String apiName) {
		return inited;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onNewIntent(Intent intent) {
		log("onNewIntent " + intent);
	}

	public static void onPause() {
		log("onPause");
	}

	public static void onResume() {
		log("onResume");
	}

	public static void onStart() {
		log("onStart");
	}

	public static void onStop() {
		log("onStop");
	}

	public static void onRestart() {
		log("onRestart");
	}

	public static void onDestroy() {
		log("onDestroy");
	}
}
