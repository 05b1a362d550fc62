/*
 * Handles the install prompt. The left button goes to the manager's onTipsCancel, and the right
 * button installs the APK at the stored path.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;
import com.lanvelor.fnsdk.core.util.UpdUtils;

class TipsInstallListener implements FNUpdateTipsDialog.onTipsDialogListener {

    final FNUpdateManager2 manager;
    final String apkPath;

    TipsInstallListener(FNUpdateManager2 manager, String apkPath) {
        this.manager = manager;
        this.apkPath = apkPath;
    }

    @Override
    public void onLeftClick() {
        this.manager.onTipsCancel();
    }

    @Override
    public void onRightClick() {
        // This flag is set before installing, so InstallCountDownTimer drops the seconds from its
        // text and skips its own install when it finishes.
        this.manager.installClicked = true;
        UpdUtils.insApp(this.manager.context, this.apkPath);
    }
}
