package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.net.PluginProxy;

/**
 * Activity whose lifecycle and result callbacks are handed to a PluginProxy by method name and
 * parameter types.
 */
public class SdkActivity extends Activity {
	private PluginProxy proxy = null;

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		proxy.invoke("onActivityResult", new Class[]{ int.class,int.class,Intent.class }, requestCode,resultCode,data);
	}

	@Override
	public void onBackPressed() {
		// A null or false result from the proxy means the back press was not handled there, so the
		// default back behaviour runs.
		Boolean boolVal = (Boolean)proxy.invokeForResult("onBackPressed", new Class[]{  });
		if( boolVal == null || !boolVal.booleanValue() ) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The framework call comes first, as it does in most callbacks here, so the proxy sees the
		// activity already updated.
		super.onConfigurationChanged(newConfig);
		proxy.invoke("onConfigurationChanged", new Class[]{ Configuration.class }, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Full-screen view that closes the activity on the first touch
		View view = new View(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		view.setOnTouchListener(new SdkSimpleOnTouchListener(this));
		setContentView(view);
		if( getIntent() == null ){
			finish();
			return;
		}
		// The proxy is created only when an intent is present.
		proxy = PluginProxy.create(this);
		proxy.invoke("onCreate", new Class[]{ Bundle.class }, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		proxy.invoke("onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		proxy.invoke("onNewIntent", new Class[]{ Intent.class }, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		proxy.invoke("onPause");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The proxy's return value is ignored here.
		proxy.invokeForResult("onRequestPermissionsResult", new Class[]{ int.class, String[].class, int[].class }
				, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		proxy.invoke("onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		proxy.invoke("onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		proxy.invoke("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();				
		proxy.invoke("onStop");				
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		return super.onTouchEvent(event);
	}
}
