/*
 * Dismiss callback for the privacy tip dialog that only writes one info log line and reads nothing
 * from the dialog it holds.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;

class DismissLogListener implements DialogInterface.OnDismissListener {
    final UserPrivacyTipDialog dialog;

    DismissLogListener(UserPrivacyTipDialog owner) {
        this.dialog = owner;
    }

    public void onDismiss(DialogInterface dialog) {
        LogUtil.i("弹窗关闭了");
    }
}
