/*
 * Base for the update downloaders; FNUpdateManager2 starts, stops, clears and polls downloads
 * through it.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;

/**
 * 下载model基类：0 整包更新，1 增量（补丁）更新
 */
public abstract class AbsUpdateModel {

	/**
	 * FNUpdateManager2 checks the finished file against an md5 only when this is 0.
	 */
	int type;

	/**
	 * Copied from the download item before each start and passed on to the finished-file check.
	 */
	boolean needCoverChannel;

	AbsUpdateModel(int type) {
		this.type = type;
	}

	public void setNeedCoverChannel(boolean needCoverChannel) {
		this.needCoverChannel = needCoverChannel;
	}

	public abstract void startDownload(Context context, FNDownloadItem downloadItem, SsjjFNListener listener);

	public abstract void stopDownload();

	public abstract void clearDownload();

	public abstract boolean isDownloading();

	public abstract long getSpendTime(Context context);
}
