/*
 * Handles disagree in the WenMing privacy dialog by swapping the dialog's content to the disagree
 * tip view when both exist. It then notifies the listener, and the dialog itself stays shown.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.view.View;

class WenMingDisagreeListener implements View.OnClickListener {
    final WenMingUserPrivacyTipDialog dialog;

    WenMingDisagreeListener(WenMingUserPrivacyTipDialog owner) {
        this.dialog = owner;
    }

    public void onClick(View v) {
        if (this.dialog.dialog != null && this.dialog.disagreeTipView != null) {
            this.dialog.dialog.setContentView(this.dialog.disagreeTipView);
        }

        if (this.dialog.listener != null) {
            this.dialog.listener.onClickDisagree();
        }

    }
}
