/*
 * Reacts to the bind dialog's result for the given activity: CODE_START_BIND calls the manager's
 * postToUiThread to go on with binding, and any other code, such as CODE_CANCEL_BIND, clears
 * bindPending.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class BindStartFallbackListener implements SsjjFNListener {
    final Activity activity;
    final SsjjFNTempManager manager;

    BindStartFallbackListener(SsjjFNTempManager ssjjFNTempManager, Activity activity) {
        this.manager = ssjjFNTempManager;
        this.activity = activity;
    }

    @Override // com.lanvelor.fnsdk.core.SsjjFNListener
    public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
        if (code == SsjjFNTempManager.CODE_START_BIND) {
            this.manager.postToUiThread(this.activity);
        } else {
            this.manager.bindPending = false;
        }
    }
}
