/*
 * Click handler for the login-fail dialog's confirm button: it passes the task's failure message
 * to the owner dispatcher's userListener, if one is set.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class LoginFailClickListener implements DialogInterface.OnClickListener {
    final LoginFailDialogTask task;

    LoginFailClickListener(LoginFailDialogTask loginFailDialogTask) {
        task = loginFailDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task.owner.userListener != null) {
            task.owner.userListener.onLoginFailed(task.failMsg);
        }
    }
}
