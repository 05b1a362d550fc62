/*
 * Click handler for the permission description dialog's agree button. It dismisses the dialog
 * first, then forwards the click to the dialog's listener, if one is set.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

class PermissionDescriptionDialogAgreeListener implements View.OnClickListener {
    final PermissionDescriptionDialog dialog;

    PermissionDescriptionDialogAgreeListener(PermissionDescriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.onClickAgree();
        }
    }
}
