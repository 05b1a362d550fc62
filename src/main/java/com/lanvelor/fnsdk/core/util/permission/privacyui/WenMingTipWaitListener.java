/*
 * Handles the wait button on the disagree tip by putting the privacy view back as the dialog's
 * content. This reverses the disagree listener's swap. It then notifies the listener.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.view.View;

class WenMingTipWaitListener implements View.OnClickListener {
    final WenMingUserPrivacyTipDialog dialog;

    WenMingTipWaitListener(WenMingUserPrivacyTipDialog owner) {
        this.dialog = owner;
    }

    public void onClick(View v) {
        if (this.dialog.dialog != null && this.dialog.privacyView != null) {
            this.dialog.dialog.setContentView(this.dialog.privacyView);
        }

        if (this.dialog.listener != null) {
            this.dialog.listener.onTipClickWait();
        }

    }
}
