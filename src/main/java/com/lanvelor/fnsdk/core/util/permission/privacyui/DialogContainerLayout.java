/*
 * A RelativeLayout that holds a reference to its privacy tip dialog and passes every touch event
 * straight to the RelativeLayout default handling without changing it.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class DialogContainerLayout extends RelativeLayout {
    final UserPrivacyTipDialog dialog;

    DialogContainerLayout(UserPrivacyTipDialog owner, Context context) {
        super(context);
        this.dialog = owner;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
