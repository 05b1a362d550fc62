package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

/**
 * Handles the OK button of the login-failure dialog.
 */
class LoginFailClickListener implements DialogInterface.OnClickListener {
    final LoginFailDialogTask this$1;

    LoginFailClickListener(LoginFailDialogTask loginFailDialogTask) {
        this$1 = loginFailDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no user listener set, the click only closes the dialog and the failure is not
        // reported anywhere.
        if (this$1.owner.userListener != null) {
            this$1.owner.userListener.onLoginFailed(this$1.val$fail);
        }
    }
}
