/*
 * Runs the app self-update flow. checkUpdInfo hands the check to FNUpdateManager2, while
 * checkUpdateInfo000 checks the network, reads the installed version and starts a
 * VersionCheckThread that reports to UpdateParseCallback. The dialog methods offer a forced or an
 * optional update and switch to install wording when apkFilePath already exists. The download
 * dialogs show a progress bar and start a thread running ApkDownloadTask. The handler, task,
 * callbacks and click listeners all receive this instance and share its context, listener,
 * progress and size fields and the static paths, so context must be set before any dialog is
 * shown.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.UpdUtils;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;

public class SsjjFNUpdateManagerImpl {
	Context context;
	String updateUrl = SsjjFNLang.URL_UPDATE;
	String apiPathParam = SsjjFNUtility.dd(""), appIdParam = SsjjFNUtility.dd(""), channelParam = SsjjFNUtility.dd("");
	String newUpdateMsg = UpdateConfig.MSG_NEW_UPD;
	String forceUpdateMsg = UpdateConfig.MSG_FORCE_UPD;
	String downloadUrl = "";

	SsjjFNUpdateListener listener;

	private AlertDialog dialog;
	AlertDialog progressDialog;
	ProgressBar progressBar;
	int progressValue;
	long totalSize, currentSize;
	/**
	 * These are static, so they outlive a single manager instance. installApk renames the temp
	 * file to the apk path, and the dialogs test whether the apk path exists.
	 */
	static String tempFilePath = "", apkFilePath = "";

	private String apkSourceDir = "";
	private Thread downloadThread;
	boolean isDownloading = false;

	static String newVersionName = "";

	Handler handler = new UpdateMessageHandler(this);

	private String cancelText = UpdateConfig.MSG_CANCEL + "";

	/**
	 * Truncates to whole kilobytes first and switches to megabytes only above 1024 k. For example,
	 * 1,536,000 bytes is 1500 k and shows as 1.46M, while 1,048,576 bytes shows as 1024k.
	 */
	String formatSize(long sizeByte) {
		int size0 = (int) (sizeByte / 1024L);
		if (size0 > 1024) {
			return String.format("%.2fM", size0 / 1024.0f);
		}
		return "" + size0 + "k";
	}

	private Runnable downloadTask = new ApkDownloadTask(this);

	/**
	 * This is the forced path: back and outside touches do not dismiss the dialog, and the only
	 * alternative to updating or installing is the exit button.
	 */
	void showInstallOrUpdateDialog(final SsjjFNUpdateListener listener) {
		boolean hasNewfile = false;
		File f = new File(apkFilePath);
		if (f.exists()) {
			hasNewfile = true;
		}

		final boolean hasNewfile_ = hasNewfile;

		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		if (!hasNewfile) {
			builder.setTitle(UpdateConfig.MSG_FOUND_NEW_VER + ": " + newVersionName);
			builder.setMessage("" + newUpdateMsg);
		} else {
			builder.setTitle(UpdateConfig.MSG_DOWN_FINISH + "");
			builder.setMessage(UpdateConfig.MSG_PLEASE_INS + "");
		}

		builder.setPositiveButton((hasNewfile ? UpdateConfig.MSG_INS : UpdateConfig.MSG_UPD) + "", new UpdateDialogConfirmClick(this, hasNewfile_, listener));

		builder.setNegativeButton(UpdateConfig.MSG_EXIT + "", new ForceUpdateDialogCancelClick(this, listener));

		builder.setCancelable(false);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The rename's result is not checked: whatever file sits at apkFilePath afterwards goes to
	 * UpdUtils.insApp, and nothing happens if there is none.
	 */
	void installApk() {
		File tempFile = new File(tempFilePath);
		File file = new File(apkFilePath);

		tempFile.renameTo(file);
		if (!file.exists()) {
			return;
		}

		UpdUtils.insApp(context, file.getAbsolutePath());
	}

	/**
	 * Chooses its wording like the forced dialog, but the negative button postpones the update
	 * instead of exiting.
	 */
	final void showNormalUpdateDialog(final SsjjFNUpdateListener listener) {
		boolean hasNewfile = false;
		File f = new File(apkFilePath);
		if (f.exists()) {
			hasNewfile = true;
		}

		final boolean hasNewfile_ = hasNewfile;

		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		if (!hasNewfile) {
			builder.setTitle(UpdateConfig.MSG_FOUND_NEW_VER + ": " + newVersionName);
			builder.setMessage(newUpdateMsg);
		} else {
			builder.setTitle(UpdateConfig.MSG_DOWN_FINISH + "");
			builder.setMessage(UpdateConfig.MSG_PLEASE_INS + "");
		}

		builder.setPositiveButton((hasNewfile ? UpdateConfig.MSG_INS : UpdateConfig.MSG_UPD) + "", new NormalUpdateConfirmClick(this, hasNewfile_, listener));

		builder.setNegativeButton(UpdateConfig.MSG_NEXT_TIME + "", new NormalUpdateDialogCancelClick(this, listener));

		builder.setCancelable(false);

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Runs only when external storage is mounted; otherwise it shows a toast and reports
	 * onNotSDCard without downloading. The listener hears onForceUpdateLoading before the download
	 * thread starts, and progressBar is replaced on each call.
	 */
	final void showForceDownloadDialog(SsjjFNUpdateListener listener) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = getAlertDialogBuilder(context);
			builder.setTitle(UpdateConfig.MSG_VERSION_UPD + "");

			FrameLayout lyout = new FrameLayout(context);
			lyout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			int padding = DensityUtil.dp2px(context, 10);
			int paddingTB = DensityUtil.dp2px(context, 20);
			lyout.setPadding(padding, paddingTB, padding, paddingTB);

			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setIndeterminate(false);
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			lyout.addView(progressBar);
			builder.setView(lyout);

			builder.setNegativeButton(cancelText, new ForceUpdateCancelClick(this, listener));
			builder.setCancelable(false);
			progressDialog = builder.create();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			if (listener != null) {
				listener.onForceUpdateLoading();
			}

			startDownloadThread();
		} else {
			Toast.makeText(context, UpdateConfig.MSG_NOT_FOUND_SDCARD + "", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onNotSDCard();
			}
		}
	}

	/**
	 * Works like the forced variant, but cancel goes to NormalUpdateLaterClick and the listener
	 * hears onNormalUpdateLoading.
	 */
	final void showNormalDownloadDialog(SsjjFNUpdateListener listener) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = getAlertDialogBuilder(context);
			builder.setTitle(UpdateConfig.MSG_VERSION_UPD + "");

			FrameLayout lyout = new FrameLayout(context);
			lyout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			int padding = DensityUtil.dp2px(context, 10);
			int paddingTB = DensityUtil.dp2px(context, 20);
			lyout.setPadding(padding, paddingTB, padding, paddingTB);

			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setIndeterminate(false);
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			lyout.addView(progressBar);
			builder.setView(lyout);

			builder.setNegativeButton(UpdateConfig.MSG_CANCEL + "", new NormalUpdateLaterClick(this, listener));

			builder.setCancelable(false);

			progressDialog = builder.create();
			progressDialog.show();

			if (listener != null) {
				listener.onNormalUpdateLoading();
			}

			startDownloadThread();
		} else {
			Toast.makeText(context, UpdateConfig.MSG_NOT_FOUND_SDCARD + "", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onNotSDCard();
			}
		}
	}

	/**
	 * Each call starts a new thread over the same downloadTask and overwrites the previous thread
	 * reference.
	 */
	private void startDownloadThread() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		AlertDialog.Builder builder = null;

		// On API 11+ create the Builder through its (Context, int theme) constructor with theme 5
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// Any reflection failure is swallowed, and SDKs below 11 skip the attempt; both cases
			// fall back to the plain single-argument Builder.
			try {
				Class[] clsArr = AlertDialog.class.getDeclaredClasses();
				for (Class cls : clsArr) {
					if (cls.getName().endsWith("Builder")) {
						builder = (AlertDialog.Builder) cls.getConstructor(Context.class, int.class).newInstance(context, 5);
						break;
					}
				}
			} catch (Exception e) {
			}
		}

		return builder == null ? new AlertDialog.Builder(context) : builder;
	}

	/**
	 * True only when v1 is strictly lower than v2, comparing parts as integers. For example, 1.2
	 * vs 1.10 is true because 2 < 10, and equal versions give false. When one version is a prefix
	 * of the other, the shorter one is older, so 1.2 vs 1.2.0 is true. A non-numeric part throws
	 * NumberFormatException.
	 */
	final boolean isOlderThan(String v1, String v2) {
		String[] v1_arr = v1.split("\\.");
		String[] v2_arr = v2.split("\\.");

		int v1Len = v1_arr.length, v2Len = v2_arr.length;
		if (v1Len == v2Len) {
			for (int i = 0; i < v1Len; i++) {
				if (Integer.valueOf(v1_arr[i]) < Integer.valueOf(v2_arr[i])) {
					return true;
				} else if (Integer.valueOf(v1_arr[i]) > Integer.valueOf(v2_arr[i])) {
					return false;
				} else {
					if (i == v1Len - 1) {
						return false;
					} else {
						continue;
					}
				}
			}
		} else {
			int min = (v1Len > v2Len) ? v2Len : v1Len;
			for (int i = 0; i < min; i++) {
				if (Integer.valueOf(v1_arr[i]) < Integer.valueOf(v2_arr[i])) {
					return true;
				} else if (Integer.valueOf(v1_arr[i]) > Integer.valueOf(v2_arr[i])) {
					return false;
				} else {
					if (i == min - 1) {
						return v1Len > v2Len ? false : true;
					} else {
						continue;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Implemented by UpdateParseCallback, which checkUpdateInfo000 passes through startDownload to
	 * the version check thread.
	 */
	interface UpdateCallback {
		void onDownloadDone();

		void onDownloadDoneWithData(Bundle bun);
	}

	/**
	 * The cast to Activity is inside the try, so a plain Context, like any other exception, ends
	 * in listener.onException instead of propagating.
	 */
	public void checkUpdInfo(Context ctx, String platformId, String channel, SsjjFNUpdateListener listener) {
		try {
			FNUpdateManager2.getInstance().checkUpdate((Activity) ctx, false, new UpdateListenerCallback(this, listener));
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onException(e.getMessage() + "");
			}
		}
	}

	/**
	 * Stores context and listener first. A failed source-dir lookup is only logged. Without a
	 * network it sends message 17 and stops, and a failed version lookup sends message 14.
	 * Otherwise the trimmed versionName goes to UpdateParseCallback.
	 */
	@Deprecated
	public void checkUpdateInfo000(Context ctx, String platformId, String channel, SsjjFNUpdateListener listener) {
		this.context = ctx;
		this.listener = listener;

		try {
			apkSourceDir = ctx.getPackageManager().getApplicationInfo(this.context.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!SsjjFNUtility.checkNet(this.context)) {
			handler.sendEmptyMessage(17);
			return;
		}

		try {
			String packageVersionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
			packageVersionName = packageVersionName.trim();
			startDownload(platformId, channel, new UpdateParseCallback(this, platformId, packageVersionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			LogUtil.e("update err: " + e.getMessage());

			handler.sendEmptyMessage(14);
		}
	}

	/**
	 * Runs the check on a new VersionCheckThread, so this method returns at once and results
	 * arrive through callback.
	 */
	private void startDownload(String platformId, String pkgVersion, UpdateCallback callback) {
		new VersionCheckThread(this, platformId, callback).start();
	}
}
