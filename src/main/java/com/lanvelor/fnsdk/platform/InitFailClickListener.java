/*
 * Handles the failure button. Dismissing the dialog keeps the countdown from reporting success
 * afterwards; then it shows a failure toast and calls onFailed with an empty message if a listener
 * is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class InitFailClickListener implements DialogInterface.OnClickListener {
    final InitDialogTask owner;

     InitFailClickListener(InitDialogTask initDialogTask) {
        this.owner = initDialogTask;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Toast.makeText(this.owner.activity, "初始化失败", Toast.LENGTH_SHORT).show();
        if (this.owner.listener != null) {
            this.owner.listener.onFailed("");
        }
    }
}
