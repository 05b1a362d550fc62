/*
 * Handles a tips dialog that lets the user either drop the update or carry on. Dropping cancels it
 * and reports CANCEL_NORMAL_UPDATE; carrying on restarts the download and marks the dialog as
 * downloading.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;

class ContinueTipsListener implements FNUpdateTipsDialog.onTipsDialogListener {

    final FNUpdateManager2 manager;

    ContinueTipsListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onLeftClick() {
        this.manager.cancelUpdate();
        this.manager.notifyCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
    }

    @Override
    public void onRightClick() {
        // Both flags are true, the same arguments UpdateDialogListener passes when a download
        // starts or resumes; the state is set only after the download call returns.
        this.manager.startDownload(true, true);
        this.manager.setState(FNUpdateDialog.STATE_DOWNLOADING);
    }
}
