/*
 * Handles the success button. Dismissing the dialog makes the countdown's automatic success skip,
 * so onSucceed fires once; it then shows a success toast and notifies the listener if one is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class InitSuccessClickListener implements DialogInterface.OnClickListener {

    final InitDialogTask owner;

    InitSuccessClickListener(InitDialogTask dialogTask) {
        this.owner = dialogTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Toast.makeText(this.owner.activity, "初始化成功", Toast.LENGTH_SHORT).show();
        if (this.owner.listener != null) {
            this.owner.listener.onSucceed();
        }
    }

}
