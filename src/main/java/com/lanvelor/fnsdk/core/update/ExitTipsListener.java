/*
 * Handles a tips dialog whose left button hands control to the manager's onTipsCancel. The right
 * button restarts the download and then reports UPDATE_FAIL_CONTINUE to the callback.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;

class ExitTipsListener implements FNUpdateTipsDialog.onTipsDialogListener {

    final FNUpdateManager2 manager;

    ExitTipsListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onLeftClick() {
        this.manager.onTipsCancel();
    }

    @Override
    public void onRightClick() {
        // Both flags are false, as in RetryTipsListener; the downloading state is set before the
        // callback fires, so the receiver sees it already applied.
        this.manager.startDownload(false, false);
        this.manager.setState(FNUpdateDialog.STATE_DOWNLOADING);
        this.manager.notifyCallback(FNUpdateManager.UPDATE_FAIL_CONTINUE, "", new SsjjFNParams());
    }
}
