/*
 * When the guest login dialog is cancelled, it sends a temp_login_cancel event and cancels the
 * guest login in the manager. If a listener was given, it then reports code 2 with null params to
 * it.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class TempLoginCancelListener implements DialogInterface.OnCancelListener {

    final SsjjFNTempManager manager;
    final SsjjFNListener listener;
    TempLoginCancelListener(SsjjFNTempManager m, SsjjFNListener l) {
        manager = m;
        listener = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        manager.sendTempEvent("temp_login_cancel");
        manager.cancelTempLogin();

        if (listener != null) {
            listener.onCallback(2, "游客登录取消", null);
        }
    }
}
