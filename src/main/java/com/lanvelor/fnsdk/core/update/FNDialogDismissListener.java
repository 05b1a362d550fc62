/*
 * Releases the wrapped FNDialog whenever its Android dialog is dismissed, whether by a button, the
 * back key or code.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;

class FNDialogDismissListener implements DialogInterface.OnDismissListener {
    final FNDialog dialog;

    FNDialogDismissListener(FNDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.dialog.release();
    }
}
