/*
 * Attaches a touch listener to the activity's focused view, or to its decor view when nothing has
 * focus, and detaches it in stop. TouchForwarder reads the callback field on every touch.
 */
package com.lanvelor.fnsdk.core.util.event;

import android.app.Activity;
import android.view.View;

class TouchMonitor {

    interface TouchCallback {
        void onTouchEvent(int action, int x, int y);
    }

    TouchCallback callback = null;
    private View touchedView = null;
    private View.OnTouchListener touchListener = new TouchForwarder(this);

    void stop() {
        // Clears the listener and forgets the view, so a second stop does nothing.
        if (touchedView != null) {
            touchedView.setOnTouchListener(null);
            touchedView = null;
        }
    }

    void start(Activity activity, TouchCallback cb) {
        callback = cb;

        if (activity != null && activity.getWindow() != null) {
            View focusView = activity.getWindow().getCurrentFocus();
            if (focusView == null) {
                focusView = activity.getWindow().getDecorView();
            }

            // The callback is stored even when no view is found; in that case stop has nothing to
            // clear.
            if (focusView != null) {
                touchedView = focusView;
                touchedView.setOnTouchListener(touchListener);
            }
        }
    }
}
