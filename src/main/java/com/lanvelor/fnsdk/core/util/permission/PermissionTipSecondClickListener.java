/*
 * Clickable text span that calls the tip dialog's onDialogShown when its link text is tapped.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

class PermissionTipSecondClickListener extends PermissionTipDialog.PermissionDialogView.LinkClickableSpan {
    final PermissionTipDialog dialog;


    PermissionTipSecondClickListener(PermissionTipDialog.PermissionDialogView owner, PermissionTipDialog dialog) {
        // LinkClickableSpan is a non-static inner class of PermissionDialogView, so its
        // constructor must be called through an owning view instance.
        owner.super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        dialog.onDialogShown();
    }


}
