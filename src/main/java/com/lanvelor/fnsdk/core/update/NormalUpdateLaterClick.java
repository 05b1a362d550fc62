/*
 * A "later" handler for a normal update. It dismisses the dialog, then sets isDownloading to true
 * so that ApkDownloadTask's read loop stops after its current chunk, and reports
 * onCancelNormalUpdate to any listener.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class NormalUpdateLaterClick implements DialogInterface.OnClickListener {
    final SsjjFNUpdateManagerImpl updateManager;
    final SsjjFNUpdateListener listener;

    NormalUpdateLaterClick(SsjjFNUpdateManagerImpl updateManager, SsjjFNUpdateListener listener) {
        this.updateManager = updateManager;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.updateManager.isDownloading = true;
        if (listener != null) {
            this.listener.onCancelNormalUpdate();
        }
    }
}
