/*
 * Handles cancelling the bind dialog: it clears the manager's dialog reference and bindPending
 * flag, reports a cancel event, and then tells the caller with CODE_CANCEL_BIND.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogCancelListener implements DialogInterface.OnCancelListener {
    final SsjjFNListener listener;
    final SsjjFNTempManager manager;

    BindDialogCancelListener(SsjjFNTempManager ssjjFNTempManager, SsjjFNListener ssjjFNListener) {
        this.manager = ssjjFNTempManager;
        this.listener = ssjjFNListener;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        this.manager.bindDialog = null;
        this.manager.bindPending = false;
        this.manager.sendTempEvent("temp_show_bind_dlg_cancel");
        SsjjFNListener ssjjFNListener = this.listener;
        // The listener may be null, but the dialog state is reset and the event sent either way.
        if (ssjjFNListener != null) {
            ssjjFNListener.onCallback(SsjjFNTempManager.CODE_CANCEL_BIND, "", null);
        }
    }
}
