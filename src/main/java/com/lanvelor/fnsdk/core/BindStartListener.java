/*
 * Callback for the bind prompt's outcome: on CODE_START_BIND it hands the activity to the
 * manager's postToUiThread, and every other code ends the pending bind by clearing bindPending.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class BindStartListener implements SsjjFNListener {
    final Activity activity;
    final SsjjFNTempManager manager;

    BindStartListener(SsjjFNTempManager ssjjFNTempManager, Activity activity) {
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
