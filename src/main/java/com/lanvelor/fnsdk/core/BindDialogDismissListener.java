/*
 * Clears the manager's bindDialog reference whenever the bind dialog is dismissed, whatever path
 * closed it, so the manager never keeps a closed dialog.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogDismissListener implements DialogInterface.OnDismissListener {
    final SsjjFNTempManager manager;

    BindDialogDismissListener(SsjjFNTempManager ssjjFNTempManager) {
        this.manager = ssjjFNTempManager;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.manager.bindDialog = null;
    }
}
