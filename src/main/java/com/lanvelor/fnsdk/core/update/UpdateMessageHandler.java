/*
 * Turns what-codes posted by the download task, the parse callback and dialog clicks into UI
 * changes and listener calls on the shared SsjjFNUpdateManagerImpl. It runs on the thread whose
 * looper the handler was created with. Codes 1 and 2 drive the progress dialog and the install, 3
 * and 4 choose which update dialog to show, 19 ends the process, and 17 reports a network break.
 * The remaining codes only forward to the listener when one is set, and unknown codes do nothing.
 */
package com.lanvelor.fnsdk.core.update;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

class UpdateMessageHandler extends Handler {
    final SsjjFNUpdateManagerImpl updateManager;

    UpdateMessageHandler(SsjjFNUpdateManagerImpl updateManager) {
        this.updateManager = updateManager;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            // progressDialog and progressBar are used without null checks, so message 1 must only
            // arrive once the progress dialog exists; the sizes and progressValue come from the
            // download thread.
            case 1:
                this.updateManager.progressDialog.setTitle(UpdateConfig.MSG_UPDING + " (" + this.updateManager.formatSize(this.updateManager.currentSize) + " / " + this.updateManager.formatSize(this.updateManager.totalSize) + ")");
                this.updateManager.progressBar.setProgress(this.updateManager.progressValue);
                return;
            case 2:
                // The null and showing checks are needed because message 2 can come with no
                // progress dialog on screen, for example from a forced-update confirm click.
                if ((this.updateManager.progressDialog != null) && (this.updateManager.progressDialog.isShowing())) {
                    this.updateManager.progressDialog.dismiss();
                }
                this.updateManager.installApk();
                return;
            case 10:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onNotNewVersion();
                }

                return;
            case 3:
                this.updateManager.showNormalUpdateDialog(this.updateManager.listener);
                return;
            case 4:
                this.updateManager.showInstallOrUpdateDialog(this.updateManager.listener);
                return;
            case 11:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onNotSDCard();
                }

                return;
            case 13:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onCancelNormalUpdate();
                }

                return;
            case 12:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onCancelForceUpdate();
                }

                return;
            case 14:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onCheckVersionFailure();
                }

                return;
            case 15:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onForceUpdateLoading();
                }

                return;
            case 16:
                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onNormalUpdateLoading();
                }

                return;
            case 19:
                // System.exit runs only if killProcess returns.
                Process.killProcess(Process.myPid());
                System.exit(0);

                return;
            case 17:
                if (this.updateManager.progressDialog != null) {
                    this.updateManager.progressDialog.setTitle(String.valueOf(UpdateConfig.MSG_NET_BREAK));
                    // getButton(-2) asks for the dialog's negative button
                    // (DialogInterface.BUTTON_NEGATIVE); it is relabelled only when the dialog has
                    // one.
                    if (this.updateManager.progressDialog.getButton(-2) != null) {
                        this.updateManager.progressDialog.getButton(-2).setText(String.valueOf(UpdateConfig.MSG_I_KNOW));
                    }
                }

                if (this.updateManager.listener != null) {
                    this.updateManager.listener.onNetWorkError();
                }
                return;
            default:
                return;
        }
    }
}
