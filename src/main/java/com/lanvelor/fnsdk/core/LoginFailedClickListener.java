/*
 * Handles the positive button of LoginFailedDialog: a click passes the dialog's message to the
 * dispatcher's userListener through onLoginFailed, and does nothing when no listener is set.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class LoginFailedClickListener implements DialogInterface.OnClickListener {

    final LoginFailedDialog owner;

    LoginFailedClickListener(LoginFailedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.owner.userListener != null) {
            owner.owner.userListener.onLoginFailed(owner.message);
        }
    }
}
