/*
 * A Runnable that shows a one-button login-failure alert on the dispatcher's activity. The alert
 * displays the given message, and its button listener reports the same message back.
 */
package com.lanvelor.fnsdk.core;

import android.app.AlertDialog;

class LoginFailedDialog implements Runnable {

    final SdkAdapterDispatcher owner;
    final String message;

    LoginFailedDialog(SdkAdapterDispatcher owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(owner.activity);
        builder.setTitle("\u767B\u5F55\u63D0\u793A");
        builder.setMessage(message);
        LoginFailedClickListener listener = new LoginFailedClickListener(this);
        builder.setPositiveButton("\u786E\u5B9A", listener);
        // show() needs a thread with a Looper, normally the UI thread, so this Runnable has to be
        // run there.
        builder.create().show();
    }
}
