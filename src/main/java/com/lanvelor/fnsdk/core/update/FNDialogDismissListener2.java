package com.lanvelor.fnsdk.core.update;

import android.content.DialogInterface;

class FNDialogDismissListener2 implements DialogInterface.OnDismissListener {

    final FNDialog dialog;

    FNDialogDismissListener2(FNDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.release();
    }


}
