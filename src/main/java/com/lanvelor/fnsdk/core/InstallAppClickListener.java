/*
 * Dialog button handler that calls UpdUtils.insApp with the stored context and url when pressed,
 * whichever button it is attached to.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.UpdUtils;

final class InstallAppClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;

    InstallAppClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdUtils.insApp(this.context, this.url);
    }
}
