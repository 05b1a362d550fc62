/*
 * Unity player activity that starts the SDK in onCreate and forwards lifecycle events to it. Core
 * events (start, resume, pause, stop, restart, destroy, new intent, activity result) go straight
 * to FNSDK's methods. They also go to ChatKit when the chat kit is present and no chat UI adapter
 * is found. Optional events (window attach, configuration change, permission results, instance
 * state) are sent by name through FNSDK.invoke only when isSupport reports that name, with their
 * values packed into an FNParam.
 */
package com.lanvelor.fnsdk.unity.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.unity3d.player.UnityPlayerActivity;

public class FNUnityActivity extends UnityPlayerActivity {
	
	private boolean mHasChat = false;
	private boolean mInvokeLifeCircleChat = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In each callback, Unity's own handling in super runs before the SDK and the chat kit see
		// the event.
		super.onActivityResult(requestCode, resultCode, data);
		
		FNSDK.onActivityResult(requestCode, resultCode, data);
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override 
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (FNSDK.isSupport("onAttachedToWindow")) {
			FNSDK.invoke("onAttachedToWindow");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (FNSDK.isSupport("onConfigurationChanged")) {
			FNParam param = new FNParam();
			param.putObj("configuration", newConfig);
			FNSDK.invoke("onConfigurationChanged", param);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// fails with a linkage error when the chat kit is not packaged
			Class<ChatKit> cls = ChatKit.class;
			// This is set only when referencing ChatKit.class succeeds.
			mHasChat = true;
		} catch (Throwable t) {
			mHasChat = false;
		}
		
		try {
			// Class.forName returns a class or throws. So the flag is false when the adapter is
			// found, and true only when loading it fails. ChatKit lifecycle forwarding therefore
			// runs only without the adapter.
			Class<?> cls = Class.forName("com.lanvelor.fnsdk.tool.fnchatui.FNToolAdapter");
			mInvokeLifeCircleChat = cls == null;
		} catch (Throwable t) {
			mInvokeLifeCircleChat = true;
		}
		
		FNParam param = new FNParam();
		// The activity is put in as an object rather than JSON, so FNSDK receives the live
		// instance. Init runs after super.onCreate and the chat checks.
		param.putObj("activity", this);
		FNSDKUnity.init(param, new InitFinishBack(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		FNSDK.onDestroy();
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onDestroy();
		}
	}
	
	/**
	 * Empty hook for subclasses; it does nothing by default.
	 */
	protected void onFNSDKInitFinish(int code, String message, FNParam data) {
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		FNSDK.onNewIntent(intent);
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onNewIntent(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		FNSDK.onPause();
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onPause();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (FNSDK.isSupport("onRequestPermissionsResult")) {
			FNParam param = new FNParam();
			// Raw values go in with putObj, so the receiver gets the original int and arrays
			// rather than strings.
			param.putObj("requestCode", requestCode);
			param.putObj("permissions", permissions);
			param.putObj("grantResults", grantResults);
			FNSDK.invoke("onRequestPermissionsResult", param);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		FNSDK.onRestart();
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onRestart();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if (FNSDK.isSupport("onRestoreInstanceState")) {
			FNParam param = new FNParam();
			param.putObj("bundle", savedInstanceState);
			FNSDK.invoke("onRestoreInstanceState", param);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FNSDK.onResume();
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onResume();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (FNSDK.isSupport("onSaveInstanceState")) {
			FNParam param = new FNParam();
			param.putObj("bundle", outState);
			FNSDK.invoke("onSaveInstanceState", param);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FNSDK.onStart();
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onStart();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FNSDK.onStop();
		if (mHasChat && mInvokeLifeCircleChat) {
			ChatKit.onStop();
		}
	}
	
	
	
}
