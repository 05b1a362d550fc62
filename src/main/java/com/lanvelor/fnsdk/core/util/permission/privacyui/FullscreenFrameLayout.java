/*
 * A FrameLayout that stretches its owning privacy dialog's window to fill the screen, with a 0.3
 * dim behind it, each time the layout's window gains focus. The attributes are reapplied on every
 * focus gain rather than set once.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullscreenFrameLayout extends FrameLayout {
    final UserPrivacyTipDialog dialog;

    FullscreenFrameLayout(UserPrivacyTipDialog owner, Context context) {
        super(context);
        this.dialog = owner;
    }

    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // Skipped when focus is lost or the owner has no dialog yet, so getWindow is only called
        // on a dialog that exists.
        if (focused && this.dialog.dialog != null) {
            WindowManager.LayoutParams params = this.dialog.dialog.getWindow().getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.3F;
            // The cutout mode field exists only from API 28, so older devices skip that
            // assignment.
            if (Build.VERSION.SDK_INT >= 28) {
                params.layoutInDisplayCutoutMode = 1;
            }

            this.dialog.dialog.getWindow().setAttributes(params);
            this.dialog.dialog.getWindow().getDecorView().setSystemUiVisibility(1024);
        }

    }
}
