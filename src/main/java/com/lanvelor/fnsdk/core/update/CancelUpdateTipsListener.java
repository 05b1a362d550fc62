/*
 * Handles the buttons of an update tips dialog for a FNUpdateManager2. The left button cancels the
 * update and reports CANCEL_NORMAL_UPDATE with empty params, and the right button does nothing.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;

class CancelUpdateTipsListener implements FNUpdateTipsDialog.onTipsDialogListener {

    final FNUpdateManager2 manager;

    CancelUpdateTipsListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onLeftClick() {
        this.manager.cancelUpdate();
        this.manager.notifyCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
    }

    @Override
    public void onRightClick() {
    }
}
