/*
 * Runs one app update session at a time from a shared instance that keeps its context, listener,
 * model, item and dialogs in fields. checkUpdate asks FNUpdateManager for update info;
 * prepareUpdate shows the update dialog, startDownload hands the item to the model, and the
 * progress, completion and error methods move the dialog between states. A completed download is
 * checked by a background task whose result leads either to a retry tip or to the install tip with
 * its countdown. The cancel and close methods stop the download, close dialogs and report the
 * cancel code to the listener.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.update.task.CheckDownloadApkSuccessTask;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;
import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 更新管理（新界面）：检测更新、下载、校验、安装
 */
public class FNUpdateManager2 {

	/** 检测更新结果类型，由FNUpdateManager的检测任务返回 */
	public static final int CODE_CHECK_HAS_UPDATE = FNUpdateManager.CODE_CHECK_HAS_UPDATE;
	public static final int CODE_CHECK_NO_UPDATE = FNUpdateManager.CODE_CHECK_NO_UPDATE;
	public static final int CODE_CHECK_UPDATE_FAILED = FNUpdateManager.CODE_CHECK_UPDATE_FAILED;
	public static final int CODE_CHECK_UPDATE_EXCEPTION = FNUpdateManager.CODE_CHECK_UPDATE_EXCEPTION;

	private static FNUpdateManager2 instance;

	/**
	 * The latest activity passed to checkUpdate or prepareUpdate; used for dialogs, toasts and
	 * application-context calls.
	 */
	Context context;
	SsjjFNListener listener;
	AbsUpdateModel updateModel;
	FNDownloadItem downloadItem;
	/**
	 * Package size in bytes; 0 or less means unknown until a size query or the first progress
	 * report fills it.
	 */
	long totalSize;
	FNUpdateDialog updateDialog;
	boolean downloading;
	FNUpdateTipsDialog installTipsDialog;
	boolean installClicked;

	private InstallCountDownTimer installTimer;
	private CheckDownloadApkSuccessTask checkTask;

	/**
	 * Created once on first use, with a lock only around creation.
	 */
	public static FNUpdateManager2 getInstance() {
		if (instance == null) {
			synchronized (FNUpdateManager2.class) {
				if (instance == null) {
					instance = new FNUpdateManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * 检测更新，有更新时弹出更新界面
	 *
	 * @param forceNormal true：只使用整包更新
	 */
	public void checkUpdate(Activity activity, boolean forceNormal, SsjjFNListener listener) {
		// Null arguments only log; the caller gets no callback.
		if (activity == null || listener == null) {
			LogUtil.e("checkUpdate err: activity or listener is null");
			return;
		}
		// ScreenUtil is set up here because the tip dialogs size themselves with its dp
		// conversion.
		ScreenUtil.init(activity);
		this.context = activity;
		this.listener = listener;
		FNUpdateEventMgr.getInstance().setEventStartTime();

		// Without a network the check is not sent; the listener gets CHECK_UPDATE_FAIL with the
		// no-network code in its params.
		if (!SsjjFNUtility.checkNet2(activity.getApplicationContext())) {
			SsjjFNParams params = new SsjjFNParams();
			params.put(FNUpdateManager.PARAM_CODE, String.valueOf(FNUpdateManager.CHECK_UPDATE_FAIL_NO_NET));
			params.put(FNUpdateManager.PARAM_MSG, "没有连接网络");
			notifyCallback(FNUpdateManager.CHECK_UPDATE_FAIL, "没有连接网络", params);
			return;
		}

		// Pending stat events are sent before the check request.
		StatManager.getInstance().sendAllEvent(activity);
		FNUpdateManager.getInstance().getUpdateInfo(activity.getApplicationContext(), new UpdateCheckCallback(this, forceNormal, activity, listener));
	}

	/**
	 * 有更新时显示更新界面，updateModel与downloadItem已设置
	 */
	void prepareUpdate(Activity activity, FNDownloadItem item) {
		// Dialogs from an earlier round are closed first, so a repeated check shows only one
		// update dialog.
		closeDialogs();
		context = activity;
		installClicked = false;
		totalSize = item.getTotalSize();

		updateDialog = new FNUpdateDialog(activity, item.isForceUpdate(), new UpdateDialogListener(this));
		updateDialog.setVersion(item.getNewVersion());
		updateDialog.setDesc(item.getUpdateDesc());
		updateDialog.setKeFuVisible(item.isShowKf());
		// A known size goes into the button text; otherwise, for a full package, the size is
		// requested from the model, which here must be an FNUpdateModel, and a patch is left
		// without a size.
		if (totalSize > 0) {
			updateDialog.setUpdateSizeText("立即更新 (约" + UpdateUtil.getStringSize(totalSize) + ")");
		} else if (!item.isPatchMode()) {
			((FNUpdateModel) updateModel).getDownloadSize(activity.getApplicationContext(), item.getDownloadUrl(), new UpdateSizeCallback(this));
		}

		// A partial download opens paused at its percentage, for example 30 MB of 120 MB shows 25;
		// the float multiply keeps the fraction before the int cast.
		if (item.hasIncompleteDownload()) {
			setState(FNUpdateDialog.STATE_PAUSE);
			if (totalSize > 0) {
				updateDialog.setProgress((int) (item.getHadDownloadedSize() * 100f / totalSize));
			}
		} else {
			setState(FNUpdateDialog.STATE_READY);
		}
		updateDialog.show();
	}

	void setState(int state) {
		if (updateDialog != null) {
			updateDialog.setState(state);
		}
	}

	/**
	 * False while no item is set.
	 */
	private boolean isForce() {
		return downloadItem != null && downloadItem.isForceUpdate();
	}

	void notifyCallback(int code, String msg, SsjjFNParams params) {
		if (listener != null) {
			listener.onCallback(code, msg, params);
		}
	}

	/**
	 * @param checkNet 检查网络，使用流量时先提示
	 * @param checkSd  检查存储卡与剩余空间
	 */
	void startDownload(boolean checkNet, boolean checkSd) {
		// Does nothing until both the model and the item are set.
		if (updateModel == null || downloadItem == null) {
			return;
		}
		if (checkNet) {
			if (!SsjjFNUtility.checkNet2(context.getApplicationContext())) {
				handleDownloadError("已经断开网络！");
				return;
			}
			// On mobile data the download waits for the user's answer in a tip, quoting the size,
			// or 50M when it is unknown.
			if (!UpdateUtil.isWifi(context.getApplicationContext())) {
				String size = totalSize <= 0 ? "50M" : UpdateUtil.getStringSize(totalSize);
				showTips(context, "您目前正在使用流量下载，更新包大小为" + size + "，是否继续下载？", "取消", "继续下载", new ResumeTipsListener(this));
				return;
			}
		}
		if (checkSd) {
			if (!UpdateUtil.checkSD(context)) {
				notifyCallback(FNUpdateManager.CHECK_UPDATE_NO_SD, "没有SD卡", new SsjjFNParams());
			} else if (!UpdateUtil.isSDStorageEnough(downloadItem.getBytesRemaining())) {
				Toast.makeText(context, "您手机的SD卡容量不足，请预留出足够的SD卡容量。", Toast.LENGTH_LONG).show();
				setState(FNUpdateDialog.STATE_PAUSE);
				return;
			}
		}
		// The item's needCoverChannel is copied to the model, where onDownloadComplete reads it
		// for the check.
		updateModel.setNeedCoverChannel(downloadItem.needCoverChannel);
		updateModel.startDownload(context.getApplicationContext(), downloadItem, new UpdateResultCallback(this));
		downloading = true;
		setState(FNUpdateDialog.STATE_DOWNLOADING);
	}

	void onDownloadProgress(SsjjFNParams params) {
		int progress = Integer.parseInt(params.getObj("progress") + "");
		long curSize = Long.parseLong(params.getObj("cursize") + "");
		long total = Long.parseLong(params.getObj("totalsize") + "");
		// The first progress report supplies the total when it was unknown, so later prompts quote
		// the real size.
		if (totalSize <= 0) {
			totalSize = total;
		}
		if (updateDialog != null) {
			updateDialog.setProgress(progress);
			// Shows downloaded and total sizes, each formatted by getStringSize.
			updateDialog.setProgressText("下载中 (" + UpdateUtil.getStringSize(curSize) + "/" + UpdateUtil.getStringSize(total) + ")");
		}
	}

	/**
	 * 下载完成后在后台校验安装包（md5、渠道号、重命名）
	 */
	void onDownloadComplete(SsjjFNParams params) {
		downloading = false;
		// While a check is running another completion is ignored; finishCheck clears checkTask so
		// the next completion can start one.
		if (checkTask != null) {
			return;
		}
		setState(FNUpdateDialog.STATE_CHECKING);
		// Only a full package (type 0) is checked against the item's md5; a patch passes null.
		String md5 = updateModel.type == 0 ? downloadItem.getNewApkMd5() : null;
		checkTask = new CheckDownloadApkSuccessTask(context, params.get("tempfile"), downloadItem.getNewApk(), md5,
				updateModel.needCoverChannel, new UpdateCheckListener(this));
		checkTask.start();
	}

	void handleDownloadError(String msg) {
		setState(FNUpdateDialog.STATE_ERROR);
		// An empty or null message falls back to the standard interrupted-download text.
		if (msg == null || msg.length() == 0) {
			msg = "下载已中断，请检查您的网络，尝试重新下载。";
		}
		showTips(context, msg, "稍后再试", "重新下载", new RetryTipsListener(this));
	}

	void onDownloadStopped() {
		downloading = false;
	}

	void handleCheckFail(String err) {
		setState(FNUpdateDialog.STATE_ERROR);
		downloadItem.delSave();
		showTips(context, err, "稍后再试", "重新下载", new RetryTipsListener(this));
	}

	void handleCheckSuccess(String newApkPath) {
		setState(FNUpdateDialog.STATE_FINISH);
		// Records an install-shown stat event before the tip appears.
		StatManager.getInstance().recordEvent(context, "fn_update", "show", "activity_install");
		showInstall(newApkPath);
	}

	void finishCheck() {
		checkTask = null;
	}

	/**
	 * 安装提示，倒计时结束自动安装
	 */
	void showInstall(String apkPath) {
		dismissInstallTips();
		installClicked = false;
		installTipsDialog = newTips(context, "您有最新版本更新包，请立即安装，一起来体验最新游戏内容吧~（安装过程无需耗费流量）",
				isForce() ? "退出游戏" : "暂不安装", "立即安装", true, new TipsInstallListener(this, apkPath));
		installTipsDialog.show();
		// Counts down 5 seconds in 1-second ticks, carrying the apk path for the automatic
		// install.
		installTimer = new InstallCountDownTimer(this, 5000, 1000, apkPath);
		installTimer.start();
	}

	/**
	 * 确认取消更新：强制更新提示退出游戏，下载中先暂停
	 */
	void requestCancelUpdate(Context context) {
		// An active download is stopped first, so the dialog is paused while the question is
		// shown.
		boolean wasDownloading = updateModel != null && updateModel.isDownloading();
		if (wasDownloading) {
			updateModel.stopDownload();
			downloading = false;
			setState(FNUpdateDialog.STATE_PAUSE);
		}
		// A forced update asks whether to exit the game; otherwise the question depends on whether
		// a download was running.
		if (isForce()) {
			showTips(context, "终止更新将直接退出游戏，是否退出游戏？", "退出游戏", "继续更新", new ExitTipsListener(this));
		} else if (wasDownloading) {
			showTips(context, "下载尚未完成，确定要取消更新吗？", "取消更新", "继续下载", new ContinueTipsListener(this));
		} else {
			showTips(context, "确定要取消本次更新吗？", "取消更新", "返回", new CancelUpdateTipsListener(this));
		}
	}

	/**
	 * 关闭更新界面：普通更新未在下载时直接取消，否则先确认
	 */
	void closeUpdate(Context context) {
		// Only a normal update with no download running closes at once and reports
		// CANCEL_NORMAL_UPDATE; the rest go through a confirmation.
		if (isForce() || (updateModel != null && updateModel.isDownloading())) {
			requestCancelUpdate(context);
			return;
		}
		cancelUpdate();
		notifyCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
	}

	void onTipsCancel() {
		boolean force = isForce();
		cancelUpdate();
		// Reports CANCEL_FORCE_UPDATE or CANCEL_NORMAL_UPDATE according to whether the item was
		// forced.
		notifyCallback(force ? FNUpdateManager.CANCEL_FORCE_UPDATE : FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
	}

	/**
	 * Clears the model's download, closes all dialogs and sends pending stat events; downloadItem
	 * and listener stay set.
	 */
	void cancelUpdate() {
		if (updateModel != null) {
			updateModel.clearDownload();
		}
		downloading = false;
		closeDialogs();
		StatManager.getInstance().sendAllEvent(context);
	}

	private void closeDialogs() {
		dismissInstallTips();
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
	}

	private void dismissInstallTips() {
		if (installTimer != null) {
			// The timer is cancelled before the dialog goes, so no countdown keeps running after
			// the tip closes.
			installTimer.cancel();
			installTimer = null;
		}
		if (installTipsDialog != null) {
			installTipsDialog.dismiss();
			installTipsDialog = null;
		}
	}

	private FNUpdateTipsDialog newTips(Context context, String msg, String left, String right, boolean keepOnRightClick, FNUpdateTipsDialog.onTipsDialogListener l) {
		FNUpdateTipsDialog tips = new FNUpdateTipsDialog(context, isForce(), keepOnRightClick, l);
		// Two ideographic spaces open the message as a first-line indent.
		tips.setTitle("提示").setMsg("\u3000\u3000" + msg).setLeftButtonText(left).setRightButtonText(right);
		return tips;
	}

	private void showTips(Context context, String msg, String left, String right, FNUpdateTipsDialog.onTipsDialogListener l) {
		newTips(context, msg, left, right, false, l).show();
	}
}
