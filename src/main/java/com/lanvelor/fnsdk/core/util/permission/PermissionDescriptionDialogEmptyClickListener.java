/*
 * Click listener whose onClick does nothing; it keeps the dialog reference it was built with but
 * never reads it.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

class PermissionDescriptionDialogEmptyClickListener implements View.OnClickListener {
    final PermissionDescriptionDialog dialog;

    PermissionDescriptionDialogEmptyClickListener(PermissionDescriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

    }
}
