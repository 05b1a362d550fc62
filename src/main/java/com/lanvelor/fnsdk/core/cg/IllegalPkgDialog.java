/*
 * Shows a tip dialog whose left and right buttons each just dismiss it; it keeps the runnable that
 * built it.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;

import com.lanvelor.fnsdk.core.update.FNDialogTip;

class IllegalPkgDialog extends FNDialogTip {
    final IllegalPkgTipRunnable runnable;

    IllegalPkgDialog(IllegalPkgTipRunnable runnable, Context context, int style) {
        super(context,style);
        this.runnable=runnable;
    }

    @Override
    protected void onLeftButtonClick() {

        dismiss();
    }

    @Override
    protected void onRightButtonClick() {

        dismiss();
    }
}
