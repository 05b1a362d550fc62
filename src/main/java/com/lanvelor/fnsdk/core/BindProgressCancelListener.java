/*
 * Handles cancellation of the binding progress dialog shown by TempBindCallback by only writing a
 * log line; no bind state is changed.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindProgressCancelListener implements DialogInterface.OnCancelListener {

    final TempBindCallback parent;
    BindProgressCancelListener(TempBindCallback p) {
        parent = p;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtil.i("取消绑定进度框");
    }
}
