/*
 * Receives the total download size from the update model and stores it on the manager. It then
 * refreshes the dialog's size label and, while a download is running, its progress bar. A failure
 * code is received but changes nothing.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class UpdateSizeCallback implements SsjjFNListener {

    final FNUpdateManager2 manager;

    UpdateSizeCallback(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        if (code == FNUpdateModel.CODE_GET_SIZE_SUCCESS) {
            Long size = (Long) params.getObj("size");
            // A size of zero or less is ignored, which keeps the previous totalSize and label.
            if (size.longValue() > 0) {
                this.manager.totalSize = size;
                if (this.manager.updateDialog != null) {
                    this.manager.updateDialog.setUpdateSizeText("\u7acb\u5373\u66f4\u65b0 (\u7ea6" + com.lanvelor.fnsdk.core.UpdateUtil.getStringSize(size.longValue()) + ")");
                    if (this.manager.downloading && this.manager.downloadItem != null) {
                        // The percentage is downloaded bytes over total bytes times 100,
                        // truncated, so 3 MB of 8 MB gives 37.
                        this.manager.updateDialog.setProgress((int) ((((float) this.manager.downloadItem.getHadDownloadedSize()) / ((float) size.longValue())) * 100.0f));
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else if (code == FNUpdateModel.CODE_GET_SIZE_FAILURE) {
        }
    }
}
