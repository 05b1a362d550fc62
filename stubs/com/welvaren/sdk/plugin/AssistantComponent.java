// Stand-in for the plug-in's counterpart of a host component (SdkActivity, SdkService(V2),
// SdkReceiver), part of the plug-in a channel build brings. It prints each callback it receives.
package com.welvaren.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AssistantComponent {

	private final String type;

	AssistantComponent(String type) {
		this.type = type;
	}

	private void log(String msg) {
		System.out.println("AssistantComponent(" + type + ")." + msg);
	}

	public void onCreate(Bundle savedInstanceState) {
		log("onCreate " + savedInstanceState);
	}

	public void onCreate() {
		log("onCreate");
	}

	public void onStart() {
		log("onStart");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onStop() {
		log("onStop");
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent " + intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		log("onRequestPermissionsResult " + requestCode + " " + permissions.length);
	}

	public void onPause() {
		log("onPause");
	}

	public void onDestroy() {
		log("onDestroy");
	}

	public boolean onBackPressed() {
		log("onBackPressed");
		return false;
	}

	public void onStartCommand(Intent intent, int flags, int startId) {
		log("onStartCommand " + intent + " " + flags + " " + startId);
	}

	public IBinder onBind(Intent intent) {
		log("onBind " + intent);
		return null;
	}

	public void onReceive(Context context, Intent intent) {
		log("onReceive " + intent);
	}
}
