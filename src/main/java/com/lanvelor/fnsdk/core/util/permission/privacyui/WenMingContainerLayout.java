/*
 * A RelativeLayout that keeps a reference to its WenMing privacy dialog and hands every touch
 * event to the RelativeLayout default handling unchanged.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class WenMingContainerLayout extends RelativeLayout {
    final WenMingUserPrivacyTipDialog dialog;

    WenMingContainerLayout(WenMingUserPrivacyTipDialog owner, Context context) {
        super(context);
        this.dialog = owner;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
