/*
 * Routes download callbacks from the update model to FNUpdateManager2. Progress and success go
 * straight to the manager, failure is handled here, and any other code is ignored.
 */
package com.lanvelor.fnsdk.core.update;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

class UpdateResultCallback implements SsjjFNListener {

    final FNUpdateManager2 manager;

    UpdateResultCallback(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        if (code == UpdateConfig.CODE_DOWNLOADING) {
            this.manager.onDownloadProgress(params);
        } else if (code == UpdateConfig.CODE_DOWNLOAD_SUCCESS) {
            this.manager.onDownloadComplete(params);
        } else if (code != UpdateConfig.CODE_DOWNLOAD_FAILURE) {
        } else {
            String errorMsg;
            // updateModel and, for type 1, downloadItem are read without null checks, so both must
            // be set before a failure arrives.
            LogUtil.i("Update failed, type=" + this.manager.updateModel.type);
            LogUtil.e(msg);
            // A failed smart (patch) update falls back to a full package update.
            if (this.manager.updateModel.type == 1) {
                this.manager.downloadItem.setPatchMode(0);
                this.manager.totalSize = Long.valueOf(this.manager.downloadItem.getTotalSize());
                this.manager.setState(FNUpdateDialog.STATE_ERROR);
                this.manager.updateModel.clearDownload();
                this.manager.updateModel = new FNUpdateModel();
                // On Wi-Fi the full download starts at once with a short toast, and no failure is
                // reported. Otherwise a message asking the user to download again is built and the
                // failure path below runs.
                if (SsjjFNUtility.isConnectedToWifi(this.manager.context)) {
                    LogUtil.i("Smart update failed, start normal update...");
                    Toast.makeText(this.manager.context, "\u5dee\u5206\u66f4\u65b0\u5931\u8d25\uff1a" + msg + "\n\u81ea\u52a8\u5207\u6362\u5230\u6574\u5305\u66f4\u65b0", Toast.LENGTH_SHORT).show();
                    this.manager.startDownload(false, false);
                    return;
                }
                LogUtil.i("Smart update failed, But is not connected to wifi, show err msg");
                errorMsg = "\u5dee\u5206\u66f4\u65b0\u5931\u8d25\uff1a" + msg + "\n\u8bf7\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d\u4f7f\u7528\u6574\u5305\u66f4\u65b0";
            } else {
                errorMsg = msg;
            }
            // The reported message may carry the added patch text, while handleDownloadError
            // always gets the raw msg; the stop handling comes last.
            this.manager.notifyCallback(FNUpdateManager.UPDATING_FAIL, errorMsg, new SsjjFNParams());
            this.manager.handleDownloadError(msg);
            this.manager.onDownloadStopped();
        }
    }
}
