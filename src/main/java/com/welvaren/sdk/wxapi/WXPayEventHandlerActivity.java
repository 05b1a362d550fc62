/*
 * Forwards callbacks to a pay handler that init loads by reflection. The class and its singleton
 * sit in static fields shared by every instance, so init must run before callbacks arrive. Each
 * handle method looks up its method by name and exact parameter types, invokes it on the singleton
 * and returns its boolean. When nothing is loaded or the call throws, it returns true, so onCreate
 * and onNewIntent finish the activity.
 */
package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.net.ErrorReporter;

import java.lang.reflect.Method;

public class WXPayEventHandlerActivity extends Activity {

	private static final String TAG = WXPayEventHandlerActivity.class.getSimpleName();
	private static Class handlerClass = null;
	private static Object handlerInstance = null;

	// 通过反射加载支付回调处理类；传入null时清除
	public static void init(ClassLoader cl) {
		if (cl == null) {
			handlerClass = null;
			handlerInstance = null;
			return;
		}
		try {
			handlerClass = cl.loadClass("com.welvaren.sdk.pay.PayWXCallbackHandler");
			// The class object is passed as the receiver, which a static getInstance ignores.
			Object getInstance = handlerClass.getMethod("getInstance").invoke(handlerClass);
			handlerInstance = getInstance;
		} catch (Error e) {
			System.out.println(e);
		}
		catch (Exception e)
		{
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		try
		{
			if ((handlerInstance != null) && (handlerClass != null)) {
				Method m = handlerClass.getMethod("doOnActivityResult", new Class[] { Integer.TYPE, Integer.TYPE, Intent.class });
				Object o = m.invoke(handlerInstance, new Object[] { Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent });
				// A null or non-Boolean result throws here, and the catch below turns that into
				// true.
				return ((Boolean)o).booleanValue();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		// This is reached when no handler is loaded or the reflective call failed, and it tells
		// callers to finish.
		return true;
	}

	public boolean handleCreate(Context context, Intent intent, Bundle savedInstanceState) {
		try {
			if ((handlerInstance != null) && (handlerClass != null)) {
				Method m = handlerClass.getMethod("doOnCreate", new Class[] { Context.class, Intent.class, Bundle.class });
				Object o = m.invoke(handlerInstance, new Object[] { context, intent, savedInstanceState });
				return ((Boolean)o).booleanValue();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return true;
	}

	public boolean handleNewIntent(Intent intent) {
		try
		{
			if ((handlerInstance != null) && (handlerClass != null)) {
				Method m = handlerClass.getMethod("doOnNewIntent", new Class[] { Intent.class });
				Object o = m.invoke(handlerInstance, new Object[] { intent });
				return ((Boolean)o).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// The returned boolean is ignored, so the activity is not finished from here.
		handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View layout = new View(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		layout.setOnTouchListener(new WXPayEventHandlerTouchListener(this));

		setContentView(layout);

		if (handleCreate(this, getIntent(), savedInstanceState))
		{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// This returns true, and the activity closes, when no handler is loaded.
		if (handleNewIntent(intent))
			finish();
	}
}
