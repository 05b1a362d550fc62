/*
 * Root layout of the warning dialog that stretches the dialog window to fill the screen each time
 * the layout gains window focus.
 */
package com.lanvelor.fnsdk.core.smt;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class SmtWarnFrame extends FrameLayout {
    final SmtWarnView warnView;

    SmtWarnFrame(SmtWarnView warn, Context ctx) {
        super(ctx);
        this.warnView = warn;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window attributes are reapplied on every focus gain, not only once. A null dialog is
        // skipped, so focus events before warnView.dialog is set do nothing.
        if (hasWindowFocus && this.warnView.dialog != null) {
            WindowManager.LayoutParams layoutParams = this.warnView.dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.warnView.dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
