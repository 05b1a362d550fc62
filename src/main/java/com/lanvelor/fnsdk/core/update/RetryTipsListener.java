/*
 * Handles a retry prompt. The left button keeps the dialog paused; the right button restarts the
 * download with both flags false and switches the dialog to the downloading state.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;

class RetryTipsListener implements FNUpdateTipsDialog.onTipsDialogListener {

    final FNUpdateManager2 manager;

    RetryTipsListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onLeftClick() {
        this.manager.setState(FNUpdateDialog.STATE_PAUSE);
    }

    @Override
    public void onRightClick() {
        this.manager.startDownload(false, false);
        this.manager.setState(FNUpdateDialog.STATE_DOWNLOADING);
    }
}
