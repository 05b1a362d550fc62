/*
 * RelativeLayout subclass that stores the dialog it was built for. Touch events go straight to
 * RelativeLayout unchanged, so it handles touches like a plain layout.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class PermissionDescriptionDialogLayout extends RelativeLayout {
    final PermissionDescriptionDialog dialog;

    PermissionDescriptionDialogLayout(PermissionDescriptionDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


}
