package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

public interface FNShareApi {

	/***
	 * 初始化分享方法
	 */
	void init(Activity act);

	/***
	 * 分享方法
	 * 
	 * @param act
	 *            Activity
	 * @param shareTo
	 *            分享平台
	 * @param item
	 *            分享内容
	 * @param listener
	 *            分享回调监听
	 */
	void share(Activity act, String shareTo, FNShareItem item, FNShareListener listener);

	/***
	 * 释放分享资源
	 */
	void release(Activity act);

	/***
	 * 检测平台是否拥有分享权限
	 * 
	 * @param shareTo
	 *            分享平台
	 */
	boolean checkShare(String shareTo);

	/***
	 * 判断该渠道是否支持平台分享 true:支持 false:不支持
	 * 
	 * @param shareTo
	 *            分享平台
	 */
	boolean isSurport(String shareTo);

	/***
	 * 渠道名称
	 */
	String getName(String shareTo);

	/***
	 * 渠道图标
	 */
	Bitmap getIcon(String shareTo);

	/***
	 * 获取支持的渠道列表
	 */
	List<String> getSurportList();
}
