/*
 * A root layout for an FNDialog that stretches the owning dialog's window to fill the screen in
 * both directions each time the window gains focus.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FNDialogFrameLayout extends FrameLayout {

    final FNDialog dialog;

    FNDialogFrameLayout(FNDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The owning FNDialog's dialog may still be null when focus arrives, so resizing is
        // skipped then.
        if (hasFocus && dialog.dialog != null) {
            WindowManager.LayoutParams lp = dialog.dialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The changed attributes must be set back on the window to take effect.
            dialog.dialog.getWindow().setAttributes(lp);
        }
    }

}
