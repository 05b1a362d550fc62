/*
 * Dismiss callback for the permission description dialog. It only writes an info log line and does
 * not touch the dialog or its listener.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;

class PermissionDescriptionDialogDismissListener implements DialogInterface.OnDismissListener {
    final PermissionDescriptionDialog dialog;

    PermissionDescriptionDialogDismissListener(PermissionDescriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i("权限说明弹窗关闭了");

    }
}
