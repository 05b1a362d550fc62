/*
 * Runs the checks on a downloaded file on its own thread: the temp file must exist, must match the
 * expected MD5 when one is given, then optionally gets the bytes CommentHnadler reads from the
 * installed APK, and is finally renamed to the APK path. The first step that fails ends the run
 * through fail, and either outcome reaches the listener on the main thread with the time elapsed
 * since start.
 */
package com.lanvelor.fnsdk.core.update.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.CommentHnadler;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;

import java.io.File;

/**
 * 后台校验下载完成的安装包：md5校验、覆盖渠道号、临时文件重命名为安装包，结果在主线程回调
 */
public class CheckDownloadApkSuccessTask implements Runnable {

	public interface CheckApkTaskListener {
		void onCheckFail(String tempPath, long useTime, String err);

		void onSuccess(String newApkPath, long useTime);
	}

	private Context context;
	private String tempPath;
	private String newApkPath;
	private String md5;
	private boolean needCoverChannel;
	private CheckApkTaskListener listener;
	/**
	 * Bound to the main looper, so the listener runs on the UI thread whichever thread runs the
	 * checks.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private long startTime;

	/**
	 * @param md5 为null时不校验（增量更新已在合成时校验）
	 */
	public CheckDownloadApkSuccessTask(Context context, String tempPath, String newApkPath, String md5, boolean needCoverChannel, CheckApkTaskListener listener) {
		this.context = context;
		this.tempPath = tempPath;
		this.newApkPath = newApkPath;
		this.md5 = md5;
		this.needCoverChannel = needCoverChannel;
		this.listener = listener;
	}

	public void start() {
		// useTime in both callbacks is measured from this value.
		startTime = System.currentTimeMillis();
		new Thread(this, "FNUpdate-checkApk").start();
	}

	@Override
	public void run() {
		File tempFile = new File(tempPath + "");
		if (!tempFile.exists()) {
			fail("下载文件不存在！");
			return;
		}

		if (md5 != null) {
			String fileMd5 = Md5Utils.md5(tempFile);
			// A file that cannot be hashed gives null, which equalsIgnoreCase treats as a
			// mismatch.
			if (!md5.equalsIgnoreCase(fileMd5)) {
				fail("下载文件校验失败，为了您的下载安全，请您重新下载。size = " + tempFile.length() + "B");
				return;
			}
		}

		if (needCoverChannel) {
			try {
				byte[] comment = CommentHnadler.readComment(new File(ApkUtil.getSrcApkPath(context)));
				// A null result is written as an empty array instead of being skipped.
				CommentHnadler.updateComment(tempFile, comment == null ? new byte[0] : comment);
			} catch (Exception e) {
				e.printStackTrace();
				fail("下载文件处理失败，为了您的安全，请您重新下载");
				return;
			}
		}

		File apk = new File(newApkPath);
		// When both paths name the same file, no rename is tried.
		if (!tempFile.getAbsolutePath().equals(apk.getAbsolutePath()) && !tempFile.renameTo(apk)) {
			fail("下载文件重命名失败，请重试下载。");
			return;
		}
		LogUtil.i("check apk success: " + newApkPath);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(newApkPath, System.currentTimeMillis() - startTime);
			}
		});
	}

	private void fail(final String err) {
		LogUtil.i("check apk fail: " + err);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCheckFail(tempPath, System.currentTimeMillis() - startTime, err);
			}
		});
	}
}
