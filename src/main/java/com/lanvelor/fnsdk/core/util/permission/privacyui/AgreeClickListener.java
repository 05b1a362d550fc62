/*
 * Handles the agree button of the privacy tip dialog by dismissing the owning dialog first and
 * then calling onClickAgree on its listener when one is set.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {
    final UserPrivacyTipDialog dialog;

    AgreeClickListener(UserPrivacyTipDialog owner) {
        this.dialog = owner;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.onClickAgree();
        }

    }
}
