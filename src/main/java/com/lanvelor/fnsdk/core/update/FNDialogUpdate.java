/*
 * Runs an update dialog that shows a new version's size, notes and download progress, and guides
 * the user from download to install. The constructor sets the model, takes the size from the
 * download item or asks the model for it, and then refreshUi picks the starting view mode. Button
 * callbacks from ViewUpdate pass through network and storage checks before model.startDownload.
 * Progress and errors come back through the listener and the static notify helpers, and
 * onDownloaded checks, renames and installs the file. Tip dialogs take over by hiding this one,
 * and the empty protected hooks let subclasses react to loading, failure and success.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.CommentHnadler;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;
import com.lanvelor.fnsdk.core.util.ScreenUtil;
import com.lanvelor.fnsdk.core.util.UpdUtils;

import java.io.File;
import java.io.IOException;

public class FNDialogUpdate extends FNDialog implements ViewUpdate.ViewCallBack {

	AbsUpdateModel model;
	FNDownloadItem downloadItem;
	ViewUpdate updateView;

	/**
	 * Package size in bytes. It stays 0 until the item, the size callback or the first progress
	 * report supplies it.
	 */
	int totalSize;
	/**
	 * Baseline size and time for the speed estimate. speed is kept in bytes per millisecond, so
	 * speed * 1000 / 1024 in the logs gives KB/s.
	 */
	private int lastSize;
	private long lastTimeMillis;
	private long speed;
	/**
	 * Set when a paused download is shown before its total size is known, so no percentage can be
	 * computed yet.
	 */
	boolean sizePending;
	/**
	 * Makes the loading hooks fire only once, until setUpdateModel resets it.
	 */
	private boolean loadingShown;

	private SsjjFNListener downloadListener = new UpdateResultListener(this);

	public FNDialogUpdate(Context context, FNDownloadItem item, AbsUpdateModel model) {
		// The force flag has to be read from the item here because the superclass constructor must
		// run before any field is assigned.
		super(context, item != null && item.isForceUpdate());
		downloadItem = item;
		// This must come before fetchTotalSize, which reads model.
		setUpdateModel(model, downloadItem.needCoverChannel);

		// The size is fetched before refreshUi so that the size label and progress bar can use a
		// size the item already knows.
		fetchTotalSize(context);
		refreshUi();
		StatManager.getInstance().recordEvent(context, "fn_update", "show", "dialog_update");
	}

	final void refreshUi() {
		updateView.setVersion(downloadItem.getNewVersion());

		if (totalSize > 0) {
			String size = UpdateUtil.getStringSize(totalSize);
			updateView.setSize(size);
		}

		// Mode 2 is the paused view for an item with a partial download; mode 1 is the fresh start
		// view.
		if (downloadItem.hasIncompleteDownload()) {
			updateView.setMode(2);
            updateView.setProgressText("已暂停");
            updateView.setHtmlDesc(downloadItem.getUpdateDesc());
            updateView.setDescNormalTitle();

			if (totalSize > 0) {
				updateProgress();

			} else {
				sizePending = true;
			}

		} else {
			updateView.setMode(1);
			updateView.setHtmlDesc(downloadItem.getUpdateDesc());
			updateView.setDescNormalTitle();
		}

		updateLeftButton();
	}

	@Override
	protected int getResId() {
		return 0;
	}

	@Override
	protected void inflate() {
		RelativeLayout base = new RelativeLayout(context);
		updateView = new ViewUpdate(context, this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The view is 380dp wide in landscape and 340dp in portrait, and 274dp high in both.
        params.width = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 380 : 340);
        params.height = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 274 : 274);

		base.addView(updateView.getView(), params);

		this.view = base;
	}

	@Override
	protected void onBackPressed() {
		showExitTip();
	}

	private void fetchTotalSize(Context context) {
		if (downloadItem != null) {
			int hadTotal = (int) downloadItem.getTotalSize();
			if (hadTotal > 0) {
				totalSize = hadTotal;

			} else {
				// Patch mode skips the remote query, so totalSize stays 0 until a progress report
				// arrives. Any other mode needs the model to be an FNUpdateModel, and SizeCallback
				// delivers the size later.
				if (!downloadItem.isPatchMode())
					((FNUpdateModel) model).getDownloadSize(context.getApplicationContext(), downloadItem.getDownloadUrl(), new SizeCallback(this));
			}
		}
	}

	final void updateProgress() {
		if (updateView != null && totalSize > 0) {
			// Float division keeps small ratios from truncating to 0. For example, 3,000,000 of
			// 12,000,000 bytes gives 0.25 * 100 = 25.
			int progress = (int) (((float) downloadItem.getHadDownloadedSize() / (float) totalSize) * 100);
			updateView.setProgress(progress);
		}
	}

	private void updateSpeed(int curSize, int totalSize) {
		long now = System.currentTimeMillis();
		int speed = 0;

		// 与上一次记录的大小和时间比较，得到每毫秒的下载量
		if (lastSize != curSize && now != lastTimeMillis) {
			speed = (int) ((curSize - lastSize) / (now - lastTimeMillis));
			lastSize = curSize;
			lastTimeMillis = now;
		}

		// 首次调用时初始化记录
		if (lastTimeMillis == 0) {
			lastTimeMillis = now;
		}
		if (lastSize == 0) {
			lastSize = curSize;
		}

		// Only a positive speed updates the stored speed and the labels. A zero result, for
		// example fewer new bytes than elapsed milliseconds, leaves the last values on screen.
		if (speed > 0) {
			this.speed = speed;
			int leftTimeInSec = (totalSize - curSize) / speed;

			if (updateView != null) {
				// Bytes per millisecond times 1000 gives bytes per second. 500 is shown as
				// getStringSize(500000) + "/s".
				updateView.setSpeedText("下载速度：" + UpdateUtil.getStringSize(speed * 1000) + "/s");
				updateView.setLeftTimeText("剩余时间：" + UpdateUtil.getTimeLeftStr(leftTimeInSec));
			}
		}
	}

	final void onHide() {
	}

	/**
	 * The checks run in a fixed order: file exists, expected MD5 present, MD5 matches (model type
	 * 0 only), channel comment copied, rename, then install. Every failure here calls showFailure
	 * with finishFailed true.
	 */
	final void onDownloaded(SsjjFNParams result) {
		if (context == null) {
			showFailure("下载文件异常，！", true);
			return;
		}

		String tempFile = result.get("tempfile");
		File tempF = new File(tempFile);
		if (!tempF.exists()) {
			showFailure("下载文件不存在！", true);
			return;
		}

		String newApk = downloadItem.getNewApk();
		String md5 = downloadItem.getNewApkMd5();
		// An expected MD5 of 10 characters or fewer is rejected for every model type before any
		// hashing is done.
		if (md5 == null || md5.length() <= 10) {
			showFailure("下载文件校验失败，为了您的下载安全，请您重新下载。", true);
			return;
		}
		if (model.type == 0) {
			String newApkMd5 = Md5Utils.md5(tempF);
			// A mismatch is declared only when the computed hash is non-empty; the comparison
			// ignores case.
			if (newApkMd5 != null && newApkMd5.trim().length() > 0 && !md5.equalsIgnoreCase(newApkMd5)) {
				if (context != null) {
					Toast.makeText(context, "下载成功，但校验失败，请重新下载", Toast.LENGTH_LONG).show();
				}
				String message = "下载成功，但md5校验失败, size = " + tempF.length() + "B, url = " + result.get("downurl");
				StatManager.getInstance().sendEvent(context, "fn_update", "error", "download_error"
						+ "#" + message);
				downloadItem.delSave();
				if (updateView != null) {
					showFailure("下载文件校验失败，为了您的下载安全，请您重新下载。", true);
					updateView.setProgress(0);
				}
				return;
			}
		}

		// The installed APK's zip comment is written onto the temp file before the rename, because
		// updateComment works on tempFile.
		if (downloadItem.needCoverChannel) {
			String srcZipFile = ApkUtil.getSrcApkPath(context);
			if (!updateComment(srcZipFile, tempFile)) {
				LogUtil.i("覆盖渠道号失败");
				showFailure("下载文件处理失败，为了您的安全，请您重新下载", true);
				return;
			}
		}

		// The installer and the later install button both use the renamed path newApk.
		boolean ins = tempF.renameTo(new File(newApk));
		LogUtil.i("rename to: " + newApk + " -> " + ins);
		if (!ins) {
			String message = "下载成功，但重命名失败 url = " + result.get("downurl");
			StatManager.getInstance().sendEvent(context, "fn_update", "error", "download_error"
					+ "#" + message);
			if (updateView != null) {
				showFailure("下载文件重命名失败，请重试下载。", true);
			}
			return;
		}

		if (updateView != null) {
			updateView.setMode(3);
			updateView.setProgress(100);
			updateView.setProgressText("下载完成");
			// In mode 3, tapping the progress area starts the install.
			updateView.setProgressClickListener(new InstallClickListener(this, newApk));

		}

		if (model != null) {
			TLog.log(150, model.getSpendTime(context) + "");
		}
		StatManager.getInstance().recordEvent(context, "fn_update", "show", "activity_install");
		UpdUtils.insApp(context, newApk);

		onUpdateFinishSuccess();
	}

	/**
	 * A source APK with no comment gives an empty array, so the new file gets an empty comment.
	 * Any IOException makes this return false.
	 */
	private boolean updateComment(String oldZipFile, String newApkFile) {
		try {
			LogUtil.i("Update comment");
			byte[] oldComment = CommentHnadler.readComment(new File(oldZipFile));
			if (oldComment == null) {
				oldComment = new byte[0];
			}
			CommentHnadler.updateComment(new File(newApkFile), oldComment);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * These static helpers let the listener and callback classes reach the private progress and
	 * failure handlers.
	 */
	static void notifyProgress(FNDialogUpdate dialog, SsjjFNParams result) {
		dialog.onProgress(result);
	}

	static void notifyFailure(FNDialogUpdate dialog, String err, boolean finishFailed) {
		dialog.showFailure(err, finishFailed);
	}

	private void onProgress(SsjjFNParams result) {
		if (updateView != null) {
			updateView.setMode(0);

			// Each value is parsed from its string form, so a missing or non-numeric entry throws
			// NumberFormatException.
			int progess = Integer.parseInt(result.getObj("progress") + "");
			int curSize = Integer.parseInt(result.getObj("cursize") + "");
			int totalsize = Integer.parseInt(result.getObj("totalsize") + "");

			if (totalSize == 0) {
				totalSize = totalsize;
				if (updateView != null) {
					updateView.setSize(UpdateUtil.getStringSize(totalSize));
				}
			}

			updateView.setProgress(progess);
			String curSizeStr = UpdateUtil.getStringSize(curSize);
			String totalSizeStr = UpdateUtil.getStringSize(totalsize);
			// Completion is judged on the formatted strings, so sizes that format the same count
			// as finished and the speed labels are cleared.
			if (TextUtils.equals(curSizeStr, totalSizeStr)) {
				updateView.setProgressText("下载完成，处理中...");
				updateView.setSpeedText("");
				updateView.setLeftTimeText("");

			} else {
				updateView.setProgressText("下载中 (" + curSizeStr + "/" + totalSizeStr + ")");
				updateSpeed(curSize, totalsize);
			}
			LogUtil.i("progess is " + progess + " curSize is " + curSize + " totalsize is " + totalsize);
		}
	}

	/**
	 * The flags are reset so that a newly set model triggers the loading hooks again.
	 */
	private void setUpdateModel(AbsUpdateModel model, boolean needCoverChannel) {
		this.model = model;
		model.setNeedCoverChannel(needCoverChannel);
		sizePending = false;
		loadingShown = false;
	}

	final boolean isForceUpdate() {
		return downloadItem != null && downloadItem.isForceUpdate();
	}

	final void startDownload() {
		// If the SD card is present but short on space, the download stops at the tip. With no SD
		// card, only the onNotSDCard hook runs and the download still starts.
		if (UpdateUtil.checkSD(context)) {
			if (!UpdateUtil.isSDStorageEnough(downloadItem.getBytesRemaining())) {
				showSdFullTip();
				return;
			}

		} else {
			onNotSDCard();
		}

		model.startDownload(context.getApplicationContext(), downloadItem, downloadListener);
		// showLoading runs after the start and resets lastTimeMillis, so the first speed sample
		// measures from this moment.
		showLoading();
	}

	final void cancelDownload() {
		if (model != null) {
			model.clearDownload();
		}
	}

	@Override
	protected void release() {
		// Any running download is stopped before the base dialog releases its resources.
		if (model != null) {
			model.clearDownload();
		}

		super.release();
	}

	@Override
	public void onClickReDown() {
		StatManager.getInstance().recordEvent(context, "fn_update", "click",
				"redownload");
		showRedownloadTip();
	}

	@Override
	public void onClickRetryDown() {
		if (updateView != null) {
			TLog.log(147, updateView.getProgress() + "");
		}
		StatManager.getInstance().recordEvent(context, "fn_update", "click",
				"retrydownload");
		// This cast needs the dialog to have been built with an Activity context. The same cast
		// appears in the other click handlers.
		checkNetAndDownload((Activity) context);
		onRetryUpdate();
	}

	@Override
	public void onClickDownload() {
		StatManager.getInstance().recordEvent(context, "fn_update", "click",
				"download");
		checkNetAndDownload((Activity) context);
	}

	@Override
	public void onClickContinue() {
		TLog.log(145, "");
		checkNetAndDownload((Activity) context);
	}

	@Override
	public void onClickInstall() {
		TLog.log(118, "1");
		StatManager.getInstance().recordEvent(context, "fn_update", "click",
				"install");
		UpdUtils.insApp(context, downloadItem.getNewApk());
	}

	@Override
	public void onClickLeftButton() {
		StatManager.getInstance().recordEvent(context, "fn_update", "click",
				"show_ocs");
		// The default is 2, so a missing or non-numeric btnType such as "abc" falls through to the
		// default branch.
		int type = 2;
		try {
			type = Integer.parseInt(downloadItem.btnType);
		} catch (Exception e) {
		}
		TLog.log(117, downloadItem.btnText);

		// 1：退出提示；3：打开链接，失败时联系客服；其余：联系客服
		boolean shouldOpenOcs = false;
		switch (type) {
			case 1:
				showExitTip();
				break;

			case 3:
				shouldOpenOcs = !UpdateUtil.openUrl((Activity) context, downloadItem.jumpLink);
				break;

			default:
				TLog.log(117, "联系客服");
				UpdateUtil.newOpenOcsQQ((Activity) context, downloadItem.jumpLink);
				break;
		}

		if (shouldOpenOcs) {
			UpdateUtil.newOpenOcsQQ((Activity) context, downloadItem.jumpLink);
		}
	}

	@Override
	public void onClickPause() {
		if (updateView != null) {
			// Speed is logged in KB/s; 500 bytes/ms becomes 500 * 1000 / 1024 = 488.
			TLog.log(144, updateView.getProgress() + "%" + "," + speed * 1000 / 1024);
		}
		pauseDownload();
	}

	@Override
	public void onClickToDetail() {
		TLog.log(141, "");
		StatManager.getInstance().recordEvent(context, "fn_update", "click",
				"show_detail");
		showDetail();
	}

	@Override
	public void onLongClickSize() {
		// A link is copied only for a full (non-patch) package with a non-empty URL.
		if (downloadItem != null && !downloadItem.isPatchMode() && !TextUtils.isEmpty(downloadItem.getDownloadUrl())) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(downloadItem.getDownloadUrl());
			Toast.makeText(context, "安装包下载链接已复制到粘贴板： " + downloadItem.getDownloadUrl(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLongClickTitle() {
		showDeleteTip();
	}

	@Override
	public void onClickWebDownload() {
		TLog.log(154, "");
		// The browser download is offered only in patch mode. Any exception from parsing or from a
		// missing handler activity is caught and printed.
		if (!downloadItem.isPatchMode()) {
			return;
		}

		try {
			Uri uri = Uri.parse(downloadItem.getDownloadUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoading() {
		lastTimeMillis = System.currentTimeMillis();

		if (updateView != null) {
			updateView.setMode(0);
			updateView.setProgressText("等待下载...");
			updateView.setSpeedText("");
			updateView.setLeftTimeText("");
		}

		// The force or normal loading hook runs only once per model.
		if (!loadingShown) {
			if (isForceUpdate()) {
				onForceUpdateLoading();

			} else {
				onNormalUpdateLoading();
			}
			loadingShown = true;
		}
	}

	private void showFailure(String err, boolean finishFailed) {
		if (updateView != null) {
			updateView.setMode(4);
			if (TextUtils.isEmpty(err)) {
				err = "下载已中断，请检查您的网络，尝试重新下载。";
			}
			// Two ideographic spaces indent the first line. When updateView is null, the message
			// goes to the hook without this prefix.
			err = "\u3000\u3000" + err;
			updateView.setTextDesc(err);
			updateView.setDescRemindTitle();
		}

		// finishFailed picks the hook: true ends the update as failed, false reports a failure the
		// user can retry.
		if (finishFailed) {
			onUpdateFinishFail(err);

		} else {
			onUpdatingFail(err);
		}
	}

	final void updateLeftButton() {
		if (!TextUtils.isEmpty(downloadItem.btnText)) {
			updateView.setLeftButtonText(downloadItem.btnText);

		} else {
			updateView.setLeftButtonText("联系客服");
		}
	}

	private void pauseDownload() {
		model.stopDownload();
		if (updateView != null) {
			updateView.setMode(2);
			updateView.setProgressText("已暂停");
		}
	}

	/**
	 * 单击时显示
	 */
	private void showDetail() {
		hide();

		FNDialogUpdateDetail detail = new DetailDismissDialog(this, context);
		detail.setDesc(downloadItem.getUpdateDesc());
		detail.show();
	}

	private void showExitTip() {
		if (updateView != null) {
			// The log tag after the percentage is -1 after a failure, -2 when paused, the KB/s
			// speed while downloading, and 0 in the start view.
			if (updateView.getMode() == 4) {
				TLog.log(148, "" + updateView.getProgress() + "%,-1");

			} else if (updateView.getMode() == 2) {
				TLog.log(148, "" + updateView.getProgress() + "%,-2");

			} else if (updateView.getMode() != 1) {
				TLog.log(148, "" + updateView.getProgress() + "%," + (speed * 1000 / 1024));

			} else {
				TLog.log(148, "" + updateView.getProgress() + "%,0");
			}
		}

		// The download state is captured before stopping, so the tip knows whether a download was
		// running.
		boolean downing = model.isDownloading();
		model.stopDownload();
		hide();

		String leftStr;
		// The left button offers install when a complete file exists, and otherwise offers to
		// continue the download.
		if (downloadItem.isDownloaded(false)) {
			leftStr = "立即安装";

		} else {
			leftStr = "继续下载";
		}

		String rightStr;
		if (isForceUpdate()) {
			rightStr = "退出游戏";

		} else {
			rightStr = "退出更新";
		}

		FNDialogTip tip = new SmartUpdateTip(this, context, 1, isForceUpdate(), downing);
		String msg = "终止更新将直接" + rightStr + "，是否" + rightStr + "？";
		tip.setTitle("提示").setMsg("\u3000\u3000" + msg).setLeftButtonText(leftStr).setRightButtonText(rightStr);
		tip.show();
	}

	private void showMobileTip() {
		TLog.log(142, "");
		hide();

		FNDialogTip tip = new DownloadConfirmTip(this, context, 1, downloadItem != null && downloadItem.isForceUpdate());
		// "50M" is shown when the size is still unknown; showSdFullTip does the same.
		String sizeStr = (totalSize <= 0) ? "50M" : UpdateUtil.getStringSize(totalSize);
		String msg = "您目前正在使用流量下载，更新包大小为" + sizeStr + "，是否继续下载？";
		tip.setTitle("提示").setMsg("\u3000\u3000" + msg).setLeftButtonText("取消").setRightButtonText("继续下载");

		tip.show();
	}

	private void showRedownloadTip() {
		hide();

		FNDialogTip tip = new ForceDownloadTip(this, context, 1, downloadItem != null && downloadItem.isForceUpdate());
		String msg = "您确定要删除缓存包并且重新下载吗？";
		tip.setTitle("提示").setMsg("\u3000\u3000" + msg).setLeftButtonText("返回").setRightButtonText("确定");

		tip.show();
	}

	private void showDeleteTip() {
		boolean downing = model.isDownloading();
		model.stopDownload();
		hide();

		FNDialogTip tip = new NormalUpdateTip(this, context, 1, downloadItem != null && downloadItem.isForceUpdate(), downing);
		String msg = "长按标题可以触发该删除提示。您确定要删除下载缓存包，重新下载吗？";
		tip.setTitle("提示").setMsg("\u3000\u3000" + msg).setLeftButtonText("取消").setRightButtonText("确定");

		tip.show();
	}

	private void showSdFullTip() {
		hide();

		FNDialogTip tip = new BasicUpdateTip(this, context, 1, downloadItem != null && downloadItem.isForceUpdate());
		String sizeStr = (totalSize <= 0) ? "50M" : UpdateUtil.getStringSize(totalSize);
		String msg = "您手机的SD卡容量不足。当前更新包的大小是" + sizeStr + "，请您预留出足够的SD卡容量。";
		tip.setTitle("提示").setMsg("\u3000\u3000" + msg).setLeftButtonText("返回").setRightButtonText("确定");

		tip.show();
	}

	protected void onCancelNormalUpdate() {
	}

	protected void onCancelForceUpdate() {
	}

	protected void onNormalUpdateLoading() {
	}

	protected void onForceUpdateLoading() {
	}

	protected void onUpdatingFail(String msg) {
	}

	protected void onUpdateFinishFail(String msg) {
	}

	protected void onUpdateFinishSuccess() {
	}

	protected void onRetryUpdate() {
	}

	protected void onNotSDCard() {
	}

	/**
	 * With no network, a retryable failure is shown; on mobile data, a confirmation tip appears
	 * first; only Wi-Fi starts the download at once.
	 */
	public void checkNetAndDownload(Activity activity) {
		if (!SsjjFNUtility.checkNet2(activity.getApplicationContext())) {
			showFailure("已经断开网络！", false);

		} else if (!UpdateUtil.isWifi(activity.getApplicationContext())) {
			showMobileTip();

		} else {
			startDownload();
		}
	}

}
