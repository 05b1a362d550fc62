/*
 * A confirmation tip shown over a parent tip dialog. The left button closes it and shows the
 * parent again. The right button closes both, sends all pending stat events for the activity and
 * tells the manager's listener that the update was cancelled. onBackPressed does nothing here, so
 * the user has to pick one of the two buttons.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.StatManager;

class RestartTipDialog extends FNDialogTip {

    final FNUpdateManager manager;
    final FNDialogTip parentTip;
    final Activity activity;
    final boolean isForce;

    /**
     * force is handed to FNDialogTip; isForce only decides whether CANCEL_FORCE_UPDATE or
     * CANCEL_NORMAL_UPDATE is sent.
     */
    RestartTipDialog(FNUpdateManager manager, Context context, int style, boolean force, FNDialogTip parentTip, Activity activity, boolean isForce) {
        super(context, style, force);
        this.manager = manager;
        this.parentTip = parentTip;
        this.activity = activity;
        this.isForce = isForce;
    }

    @Override
    protected void onLeftButtonClick() {
        dismiss();
        this.parentTip.show();
    }

    @Override
    protected void onRightButtonClick() {
        dismiss();
        this.parentTip.dismiss();
        // Stat events are sent before the null check, so they go out even when no listener is set.
        StatManager.getInstance().sendAllEvent(this.activity);
        if (this.manager.listener == null) {
            return;
        }
        if (this.isForce) {
            this.manager.listener.onCallback(FNUpdateManager.CANCEL_FORCE_UPDATE, "", new SsjjFNParams());
        } else {
            this.manager.listener.onCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
        }
    }

    @Override
    protected void onBackPressed() {
    }
}
