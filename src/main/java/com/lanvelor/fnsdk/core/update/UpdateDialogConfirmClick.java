/*
 * A confirm handler for the update dialog. When the update is forced, it posts message 2 (close
 * the progress dialog and install the APK) and, 10 ms later, message 19, which
 * UpdateMessageHandler answers by killing the app's own process. Otherwise it opens the
 * forced-download dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;
import android.os.Message;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateDialogConfirmClick implements DialogInterface.OnClickListener {
    final SsjjFNUpdateManagerImpl updateManager;
    final boolean forceUpdate;
    final SsjjFNUpdateListener listener;

    UpdateDialogConfirmClick(SsjjFNUpdateManagerImpl updateManager, boolean forceUpdate, SsjjFNUpdateListener listener) {
        this.updateManager = updateManager;
        this.forceUpdate = forceUpdate;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (forceUpdate) {
            this.updateManager.handler.sendEmptyMessage(2);
            // The delay queues the kill after message 2, so the handler starts the install step
            // before the process ends.
            Message msg = new Message();
            msg.what = 19;
            this.updateManager.handler.sendMessageDelayed(msg, 10L);
        } else {
            this.updateManager.showForceDownloadDialog(this.listener);
        }
    }
}
