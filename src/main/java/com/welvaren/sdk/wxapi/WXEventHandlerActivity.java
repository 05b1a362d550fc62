/*
 * Serves as a blank full-screen activity for incoming callback intents. Each create and new-intent
 * callback goes first to Plugin and then to WxCallbackDispatcher. The activity finishes if either
 * reports that it handled the callback. A touch anywhere also closes it.
 */
package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.net.Plugin;
import com.welvaren.net.WxCallbackDispatcher;

// 微信事件回调通知的Activity
public class WXEventHandlerActivity extends Activity {

	private static final String TAG = WXEventHandlerActivity.class
			.getSimpleName();

	/**
	 * Both receivers get every result, but neither return value is checked, so the activity stays
	 * open here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// 需要插件接管的操作
		Plugin.getInstance().doOnActivityResult(requestCode, resultCode, intent);

		// 回调分发器对Activity回调的处理
		WxCallbackDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, intent);
	}

    /* 
    * 先交给插件处理，再交给回调分发器处理，任一方处理成功则关闭页面
    */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "== onCreate, getIntent() == " + getIntent().getExtras());
		// The empty view fills the window so that any touch reaches the listener, which finishes
		// the activity.
		View layout = new View(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		layout.setOnTouchListener(new WXEventHandlerTouchListener(this));
		setContentView(layout);

        boolean bLu = Plugin.getInstance().doOnCreate(this, getIntent(), savedInstanceState);
		Log.i(TAG, "== onCreate, getIntent() 22== " + bLu);
		// Both calls run before the check, so the dispatcher still sees the intent even when the
		// plugin already handled it.
		boolean bPay = WxCallbackDispatcher.getInstance().dispatchCreate(this, getIntent(), savedInstanceState);
		Log.i(TAG, "== onCreate, getIntent() 33== " + bPay);
		if (bLu || bPay) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The new intent is passed on directly, because getIntent() still returns the one from
	 * onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "== onCreate, getIntent() == " + intent.getExtras());
		boolean bLu = Plugin.getInstance().doOnNewIntent(intent);
		boolean bPay = WxCallbackDispatcher.getInstance().dispatchNewIntent(intent);
		if (bLu || bPay) {
			finish();
		}
	}
	
}
