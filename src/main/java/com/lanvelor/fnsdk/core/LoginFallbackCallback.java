/*
 * Handles the result of a login made through FNGuestManager. A code of 0 with params lets the
 * manager process the result for the registered user listener. When it is not handled, or the call
 * failed, a toast shows the message and the regular SDK login starts on the same activity.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

class LoginFallbackCallback implements SsjjFNListener {
    final FNGuestManager manager;
    final Activity activity;

    LoginFallbackCallback(FNGuestManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void onCallback(int code, String message, SsjjFNParams params) {
        boolean handled = false;
        // Concatenating with "" turns a null message into the text "null" rather than throwing.
        String tip = "" + message;
        if (code == 0 && params != null) {
            tip = tip + "\ndata\u4e3a\u7a7a";
            SsjjFNUserListener userListener = SsjjFNSDK.getInstance().getUserListener();
            // handled stays false unless the manager reports that it consumed the result.
            handled = manager.handleLoginResult(params, userListener);
        }

        // Not handled: show the message and fall back to the normal login
        if (!handled) {
            Toast.makeText(activity, "" + tip, Toast.LENGTH_SHORT).show();
            SsjjFNSDK.getInstance().login(activity);
        }

    }
}
