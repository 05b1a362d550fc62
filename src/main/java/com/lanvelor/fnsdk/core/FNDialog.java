/*
 * Singleton that holds at most one ProgressDialog, plus static confirm dialogs. Every read and
 * write of loadingDialog happens inside tasks posted through MainThreadRunner, so the field is
 * touched on the main thread. A new loading dialog first dismisses the previous one. The confirm
 * dialog has one button, which only closes it, and Back does not close it.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.MainThreadRunner;

/**
 * The one loading dialog of the SDK's flows, and plain confirm dialogs. Both work from any
 * thread.
 */
public class FNDialog {

	private static final FNDialog instance = new FNDialog();

	private ProgressDialog loadingDialog;

	public static FNDialog getInstance() {
		return instance;
	}

	/**
	 * Replaces any loading dialog shown before. It can be cancelled with Back only when a cancel
	 * listener is given.
	 */
	@SuppressWarnings("deprecation")
	public void showLoadingDialog(final Activity activity, final String msg, final DialogInterface.OnCancelListener cancelListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		MainThreadRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing first keeps at most one loading dialog on screen.
				dismissLoading();
				loadingDialog = new ProgressDialog(activity);
				loadingDialog.setMessage(msg);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(cancelListener != null);
				loadingDialog.setOnCancelListener(cancelListener);
				loadingDialog.show();
			}
		});
	}

	public void hideLoadingDialog() {
		MainThreadRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable t) {
				LogUtil.exceptionLog("hideLoadingDialog -> ", t);
			}
			loadingDialog = null;
		}
	}

	public static void showConfirmDialog(final Context context, final String title, final String msg, final String btn) {
		// A non-Activity context is checked only for null.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		MainThreadRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The null button listener means the button just closes the dialog.
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn, null)
						.setCancelable(false).show();
			}
		});
	}
}
