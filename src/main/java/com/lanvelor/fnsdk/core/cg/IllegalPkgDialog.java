package com.lanvelor.fnsdk.core.cg;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.component.FNDialogTip;

class IllegalPkgDialog extends FNDialogTip {
    final IllegalPkgTipRunnable runnable;

    IllegalPkgDialog(IllegalPkgTipRunnable runnable, Context context, int i) {
        super(context,i);
        this.runnable=runnable;
    }

    /**
     * Both button callbacks only dismiss the dialog.
     */
    @Override
    protected void a() {

        dismiss();
    }

    @Override
    protected void b() {

        dismiss();
    }
}
