/*
 * Singleton share entry point that tracks an initialized flag and posts each public operation to
 * the Activity's UI thread as a task object holding this instance. init and release flip the flag
 * and return early when it already matches, so repeated calls post nothing. share and
 * getSurportList only log an error when init has not run, then proceed anyway.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.List;

public class FNShare extends ShareImpl {

	private static FNShare instance = new FNShare();

	private boolean initialized = false;

	private FNShare() {

	}

	/**
	 * Returns "" for a null item or on any exception. Base64 image data is converted through
	 * ShareUtil, and other paths pass through unchanged.
	 */
	final String resolveImagePath(Activity activity, FNShareItem item) {
		String imgpath = "";

		try {
			if (item != null) {
				if (ShareUtil.checkIsBase64Image(item.imagePath)) {
					imgpath = ShareUtil.transformImageBase64(activity, item.imagePath);
				} else {
					imgpath = item.imagePath;
				}
			}
		} catch (Exception e) {
            imgpath = "";
		}

		return imgpath;
	}

	private void checkInitialized(String method) {
		if (!initialized) {
			LogUtil.e(method + ": 请先调用分享初始化接口 FNShare.getInstance().init(activity);");
		}
	}

	/**
	 * These package-private hooks call the ShareImpl implementations directly, bypassing the
	 * overrides below.
	 */
	void onShareApisLoaded(Activity act) {
		super.init(act);
	}

	void initShare(Activity act) {
		super.release(act);
	}

	void doShare(Activity act, String shareTo, FNShareItem item, FNShareListener listener) {
		super.share(act, shareTo, item, listener);
	}

	public static FNShare getInstance() {
		return instance;
	}

	@Override
	public List<String> getSurportList() {
		checkInitialized("getSurportList()");

		return super.getSurportList();
	}

	@Override
	public void init(Activity act) {
		if (initialized) {
			return;
		}

		initialized = true;

		act.runOnUiThread(new PluginLoadThread(this, act));
	}

	@Override
	public void release(Activity act) {
		if (!initialized) {
			return;
		}

		initialized = false;

		act.runOnUiThread(new ShareInitThread(this, act));
	}

	@Override
	public void share(Activity act, String shareTo, FNShareItem item, FNShareListener listener) {
		checkInitialized("share()");

		act.runOnUiThread(new ShareTaskThread(this, item, listener, shareTo, act));
	}

	public void share(Activity act, List<String> shareToList, FNShareItem item, FNShareDialogListener diagShareListener,
			FNShareListener actionListener) {
		checkInitialized("share()");

		act.runOnUiThread(new ShareListThread(this, shareToList, diagShareListener, item, actionListener, act));
	}

	/**
	 * Same as the list share with a panel listener, but passes null for it.
	 */
	public void share(Activity act, List<String> shareToList, FNShareItem item, FNShareListener actionListener) {
		share(act, shareToList, item, null, actionListener);
	}

}
