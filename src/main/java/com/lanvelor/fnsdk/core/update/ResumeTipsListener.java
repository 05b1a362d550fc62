/*
 * Handles a tips dialog that either leaves the download paused (left button) or resumes it (right
 * button).
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;

class ResumeTipsListener implements FNUpdateTipsDialog.onTipsDialogListener {

    final FNUpdateManager2 manager;

    ResumeTipsListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onLeftClick() {
        this.manager.setState(FNUpdateDialog.STATE_PAUSE);
    }

    @Override
    public void onRightClick() {
        // Unlike RetryTipsListener, this does not set STATE_DOWNLOADING itself.
        this.manager.startDownload(false, true);
    }
}
