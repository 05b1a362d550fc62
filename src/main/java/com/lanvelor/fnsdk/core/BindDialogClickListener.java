/*
 * Handles the bind button of the bind dialog: it drops the manager's dialog reference, reports a
 * click event and signals CODE_START_BIND to the caller.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindDialogClickListener implements DialogInterface.OnClickListener {
    final SsjjFNListener listener;
    final SsjjFNTempManager manager;

    BindDialogClickListener(SsjjFNTempManager ssjjFNTempManager, SsjjFNListener ssjjFNListener) {
        this.manager = ssjjFNTempManager;
        this.listener = ssjjFNListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.manager.bindDialog = null;
        // bindPending is left as it is here, unlike on cancel, because the bind flow goes on once
        // the caller handles CODE_START_BIND.
        this.manager.sendTempEvent("temp_show_bind_dlg_click_bind");
        SsjjFNListener ssjjFNListener = this.listener;
        if (ssjjFNListener != null) {
            ssjjFNListener.onCallback(SsjjFNTempManager.CODE_START_BIND, "", null);
        }
    }
}
