/*
 * A Dialog subclass that hands back-button presses to the owning FNDialog and does not run the
 * default handling.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Dialog;
import android.content.Context;

class FNDialogBackDialog extends Dialog {
    final FNDialog dialog;
    FNDialogBackDialog(FNDialog dialog, Context context, int theme) {
        super(context, theme);
        this.dialog = dialog;
    }

    @Override
    public void onBackPressed() {
        dialog.onBackPressed();
    }
}
