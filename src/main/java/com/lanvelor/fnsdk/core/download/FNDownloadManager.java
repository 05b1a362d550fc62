/*
 * Download module: isSurportFunc and invoke claim no action, so the dispatcher passes every call
 * on, and release only hides the download progress dialog.
 */
package com.lanvelor.fnsdk.core.download;

import android.app.Activity;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 下载模块：ApiDispatcher 把前面都不接的接口名交给它。这里不提供下载接口，不接任何名字，交给后面处理。
 */
public class FNDownloadManager {

	private static FNDownloadManager instance;

	/**
	 * The class lock is taken only while instance is still null; later calls return the stored
	 * object.
	 */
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
		return false;
	}

	public boolean invoke(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
		return isSurportFunc(action);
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
