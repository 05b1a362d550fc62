/*
 * Simulates SDK initialization: it records the activity and logs an app open. If the adapter is
 * already initialized it reports success at once. Otherwise it shows a dialog whose buttons report
 * success or failure, while a CountdownThread reports success by itself after three seconds. The
 * dialog listeners and the countdown all read activity and listener from this task.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

 class InitDialogTask implements Runnable {
    final FNAdapterDemo demo;
    final Activity activity;
    final SsjjFNInitListener listener;

    InitDialogTask(FNAdapterDemo demo, Activity activity, SsjjFNInitListener listener) {
        this.demo = demo;
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        // Set before the early return, so the adapter holds the activity even when init was
        // already done.
        this.demo.activity = this.activity;
 
        SsjjFNLogManager.getInstance().logAppOpen(this.activity);
        if (FNAdapterDemo.isInitialized(this.demo)) {
            if (this.listener != null) {
                this.listener.onSucceed();
            }
            return;
        }
        AlertDialog.Builder dialog = SsjjFNUtility.getDialogBuilder(this.activity);
        dialog.setTitle("初始化接口 init();");
        dialog.setMessage("\n初始化\n");
        dialog.setPositiveButton("初始化成功", new InitSuccessClickListener(this));
        dialog.setNegativeButton("初始化失败", new InitFailClickListener(this));
        AlertDialog dialog1 = dialog.create();
        // A button press dismisses this dialog, so the countdown's later isShowing check fails and
        // the listener is not called a second time.
        dialog1.show();
        new CountdownThread(this, dialog1).start();
    }
}
