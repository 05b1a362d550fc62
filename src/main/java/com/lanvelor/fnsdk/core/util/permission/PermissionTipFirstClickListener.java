/*
 * Clickable text span that calls the tip dialog's onDialogCancelled when its link text is tapped.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

class PermissionTipFirstClickListener extends PermissionTipDialog.PermissionDialogView.LinkClickableSpan {
    final PermissionTipDialog dialog;


    PermissionTipFirstClickListener(PermissionTipDialog.PermissionDialogView owner, PermissionTipDialog dialog) {
        // LinkClickableSpan is a non-static inner class of PermissionDialogView, so its
        // constructor must be called through an owning view instance.
        owner.super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        dialog.onDialogCancelled();
    }


}
