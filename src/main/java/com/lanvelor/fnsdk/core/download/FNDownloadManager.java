package com.lanvelor.fnsdk.core.download;

import android.app.Activity;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 文件下载接口："download"，参数url（必填）、savePath（可选，默认缓存目录）。
 * 回调：0 成功（savePath为文件路径），1 失败
 */
public class FNDownloadManager {

	public static final String actionDownload = "download";

	private static FNDownloadManager instance;

	public static FNDownloadManager getInstance() {
		if (instance == null) {
			synchronized (FNDownloadManager.class) {
				if (instance == null) {
					instance = new FNDownloadManager();
				}
			}
		}
		return instance;
	}

	public boolean isSurportFunc(String action) {
		return actionDownload.equalsIgnoreCase(action);
	}

	public boolean invoke(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
		if (!isSurportFunc(action)) {
			return false;
		}
		if (params == null) {
			params = new SsjjFNParams();
		}
		DownUtil.init(activity);
		DownUtil.download(params.get("url"), params.get("savePath"), listener);
		return true;
	}

	/**
	 * 下载在后台线程进行，切到后台后继续
	 */
	public void onStart() {
	}

	public void onStop() {
	}

	/** 关闭随Activity显示的下载进度框 */
	public void release() {
		DownUtil.hideProgress();
	}
}
