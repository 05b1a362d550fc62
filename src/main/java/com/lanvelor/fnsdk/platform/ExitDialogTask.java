/*
 * Builds and shows the exit dialog, whose message lists the interfaces recorded as invoked during
 * this run. Both button handlers keep this task, and through it they reach the demo adapter and
 * the exit listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;

class ExitDialogTask implements Runnable {
	final FNAdapterDemo demo;
	final SsjjFNExitDialogListener listener;

	ExitDialogTask(FNAdapterDemo demo, SsjjFNExitDialogListener listener) {
		this.demo = demo;
		this.listener = listener;
	}

	@Override
	public void run() {
		AlertDialog.Builder bs = SsjjFNUtility.getDialogBuilder(this.demo.activity);
		bs.setTitle("退出对话框接口 showPlatformExitDialog();");
		String message = "本次运行调用到的接口：\n"
				+ String.valueOf(FNAdapterDemo.getInvokedFuncs(this.demo));
		SpannableString text = new SpannableString(message);
		// The span covers the whole message, from 0 to its length, and sets 12 dip text because
		// the second argument marks the size as density-independent.
		text.setSpan(new AbsoluteSizeSpan(12, true), 0, message.length(), 33);
		bs.setMessage(text);
		// Simple exit mode sets the title and message again, so the invoked-interface listing is
		// replaced by a plain prompt.
		if (FNAdapterDemo.isSimpleExit(this.demo)) {
			bs.setTitle("提示");
			bs.setMessage("确定退出游戏吗？");
		}

		bs.setPositiveButton("确定退出", new ExitConfirmClickListener(this));
		bs.setNegativeButton("取消退出", new ExitCancelClickListener(this));
		bs.create().show();
	}
}
