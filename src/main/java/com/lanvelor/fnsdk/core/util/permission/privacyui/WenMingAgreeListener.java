/*
 * Handles the agree button of the WenMing privacy dialog by dismissing it first and then calling
 * onClickAgree on its listener when one is set.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.view.View;

class WenMingAgreeListener implements View.OnClickListener {
    final WenMingUserPrivacyTipDialog dialog;

    WenMingAgreeListener(WenMingUserPrivacyTipDialog owner) {
        this.dialog = owner;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.onClickAgree();
        }

    }
}
