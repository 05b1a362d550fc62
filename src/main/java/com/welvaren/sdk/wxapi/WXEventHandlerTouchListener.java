/*
 * Finishes its activity on the first touch, then detaches itself so later touches do nothing;
 * returning false leaves events unconsumed.
 */
package com.welvaren.sdk.wxapi;

import android.view.MotionEvent;
import android.view.View;

class WXEventHandlerTouchListener implements View.OnTouchListener {
	WXEventHandlerTouchListener(WXEventHandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.activity.finish();
		view.setOnTouchListener(null);
		return false;
	}

	final WXEventHandlerActivity activity;
}
