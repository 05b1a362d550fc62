/*
 * Passes the platform dialog's cancel event into the share flow: it first closes the ShareDialog
 * through dismissDialog, then tells the ShareDialogListener that the user cancelled.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ShareDialog dialog;
    final ShareDialog.ShareDialogListener listener;
    
    DialogCancelListener(ShareDialog dialog, ShareDialog.ShareDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
    
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismissDialog();
        listener.onCancel();
    }
}
