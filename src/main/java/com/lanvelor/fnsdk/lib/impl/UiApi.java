/*
 * Thin wrappers that open or toggle platform UI (forum, float bar, game center, user center) on
 * the activity resolved from params. Each reports SUCC and echoes the original params right after
 * the platform call returns, without receiving any result from the platform. SdkImpl removes these
 * functions from the dispatcher after init when the platform does not support them.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class UiApi extends ApiClass {

	/**
	 * 显示论坛
	 */
	public void showBBS(FNParam params, FNBack back) {
		Activity activity = FNSDK.getActivity(params);
		// Nothing here checks whether the UI actually appeared; success is reported regardless.
		SsjjFNSDK.getInstance().showBBS(activity);
		
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", params);
		}
	}

	/**
	 * 显示浮点
	 */
	public void showFloatBar(FNParam params, FNBack back) {
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showFloatBar(activity);
		
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", params);
		}
	}

	/**
	 * 隐藏浮点
	 */
	public void hideFloatBar(FNParam params, FNBack back) {
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().hideFloatBar(activity);
		
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", params);
		}
	}

	/**
	 * 显示游戏中心
	 */
	public void showGameCenter(FNParam params, FNBack back) {
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showGameCenter(activity);
		
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", params);
		}
	}

	/**
	 * 显示用户中心
	 */
	public void showUserCenter(FNParam params, FNBack back) {
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showUserCenter(activity);
		
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", params);
		}
	}

}
