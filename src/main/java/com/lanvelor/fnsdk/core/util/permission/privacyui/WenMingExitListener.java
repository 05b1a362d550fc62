/*
 * Exit button handler for the WenMing privacy dialog that only forwards onExitGame to the dialog's
 * listener and does nothing when none is set.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.view.View;

class WenMingExitListener implements View.OnClickListener {
    final WenMingUserPrivacyTipDialog dialog;

    WenMingExitListener(WenMingUserPrivacyTipDialog owner) {
        this.dialog = owner;
    }

    public void onClick(View v) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onExitGame();
        }

    }
}
