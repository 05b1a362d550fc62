/*
 * Shows a dialog with the given message and a single positive button. Pressing the button passes
 * the same message to the pay listener's onFailed through RechargeTipClickListener. Creating and
 * showing an AlertDialog touches views, so run() must execute on the activity's UI thread.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class RechargeTipRunnable implements Runnable {
    final SdkAdapterDispatcher sdk;
    final Activity activity;
    final String message;
    final SsjjFNPayListener listener;

    RechargeTipRunnable(SdkAdapterDispatcher sdk, Activity activity, String message, SsjjFNPayListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    public void run() {
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(this.activity);
        builder.setTitle("\u5145\u503c\u63d0\u793a");
        builder.setMessage(this.message);
        // The listener reads message and listener back from this object when the button is
        // pressed.
        builder.setPositiveButton("\u786e\u5b9a", new RechargeTipClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
