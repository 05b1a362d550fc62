/*
 * Finishes its activity on the first touch, then removes itself so later touches do nothing;
 * returning false leaves events unconsumed.
 */
package com.welvaren.sdk.wxapi;

import android.view.MotionEvent;
import android.view.View;

class WXPayEventHandlerTouchListener implements View.OnTouchListener {
	final WXPayEventHandlerActivity activity;

	WXPayEventHandlerTouchListener(WXPayEventHandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.activity.finish();
		v.setOnTouchListener(null);
		return false;
	}
}
