package com.welvaren.sdk;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finishes the given activity on the first touch of the view it is attached to.
 */
public class SdkSimpleOnTouchListener implements View.OnTouchListener {
    private Activity activity = null;
    public SdkSimpleOnTouchListener(Activity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.finish();
        // Detaching the listener means later touch events reach nothing here.
        v.setOnTouchListener(null);
        // Returning false leaves the event unconsumed.
        return false;
    }
}
