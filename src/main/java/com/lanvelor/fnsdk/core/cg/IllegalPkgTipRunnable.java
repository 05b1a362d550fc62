/*
 * Builds and shows a single-button tip dialog titled with the given message indented by a
 * full-width space; run must execute on a thread with a looper, usually the UI thread, as Android
 * requires for showing dialogs.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.update.FNDialogTip;

/**
 *
 *功能:非法包提示dialog
 */

class IllegalPkgTipRunnable implements Runnable {

    final CGManager manager;

    final  Context context;

    final String msg;

    IllegalPkgTipRunnable(CGManager cgManager, Context context, String msg) {
        this.manager=cgManager;
        this.context=context;
        this.msg=msg;
    }

    @Override
    public void run() {
        FNDialogTip illegalPkgTipDialog = new IllegalPkgDialog(this,context,0);

        LogUtil.i("show illegal pkg dialog："+msg);

        illegalPkgTipDialog.setTitle("提示").setMsg("　　"+msg).setSingleButtonText("确定");

        illegalPkgTipDialog.show();
    }
}
