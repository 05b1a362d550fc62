/*
 * A confirm handler for the normal update prompt that first dismisses the dialog. If the update is
 * forced, it posts message 2 to the manager's handler, which closes any progress dialog and
 * installs the APK. Otherwise it opens the download dialog through showNormalDownloadDialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class NormalUpdateConfirmClick implements DialogInterface.OnClickListener {
    final SsjjFNUpdateManagerImpl updateManager;
    final boolean forceUpdate;
    final SsjjFNUpdateListener listener;

    NormalUpdateConfirmClick(SsjjFNUpdateManagerImpl updateManager, boolean forceUpdate, SsjjFNUpdateListener listener) {
        this.updateManager = updateManager;
        this.forceUpdate = forceUpdate;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (forceUpdate) {
            this.updateManager.handler.sendEmptyMessage(2);
        } else {
            this.updateManager.showNormalDownloadDialog(this.listener);
        }

    }
}
