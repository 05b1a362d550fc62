/*
 * Forwards each touch on the watched view to the monitor's callback as the action code and integer
 * coordinates. It returns false so the view's own touch handling still runs.
 */
package com.lanvelor.fnsdk.core.util.event;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {

    final TouchMonitor monitor;

    TouchForwarder(TouchMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (monitor.callback != null) {
                int action = event.getAction();
                // Coordinates are relative to the view and truncated toward zero.
                int x = (int) event.getX();
                int y = (int) event.getY();
                monitor.callback.onTouchEvent(action, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
