/*
 * Owns the init state shared with the listener and task classes. init() resets that state and
 * hands an InitListener to the platform, which fills it in later. A caller that wants the result
 * either sets the single state callback or adds one to the pending list. If a result already
 * exists, a posted task answers the caller; otherwise the listener notifies it when init finishes.
 * Exit, version update, the exit dialog and logging requests are handled here too, each wrapping
 * the caller's FNBack in a listener.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.FNSsjjInitWrapper;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * sdk基础api实现
 */
public class SdkImpl extends ApiClass {

	/**
	 * Any other value means a result exists: the listener sets 1 on success and -1 on failure.
	 */
	int initState = -99; // 初始化状态，-99 表示尚未有结果
	FNBack initCallback = null; // 初始化结果
	String initMessage = "not init"; // 初始化消息
	FNParam initParam = null; // 初始化参数
	/**
	 * A synchronized list holding callbacks added before any result; the init notifiers empty it.
	 */
	final List<FNBack> pendingCallbacks = Collections
			.synchronizedList(new ArrayList<FNBack>()); // 待执行的初始化回调

	/* 删除目前SDK不支持的功能 */
	protected static void removeUnsupportedFuncs() {
		// Each listed function is removed from the dispatcher's support set only when the platform
		// reports it as unsupported.
		for (String act : new String[] { SsjjFNTag.FUNC_switchUser,
										 SsjjFNTag.FUNC_logout,
										 SsjjFNTag.FUNC_showBBS,
										 SsjjFNTag.FUNC_showFloatBar,
										 SsjjFNTag.FUNC_hideFloatBar,
										 SsjjFNTag.FUNC_showGameCenter,
										 SsjjFNTag.FUNC_showUserCenter,
										 SsjjFNTag.FUNC_showPlatformExitDialog }) {
			if (!SsjjFNSDK.getInstance().isSurportFunc(act)) {
				ApiDispatcher.getInstance().getApiManager().removeSupport(act);
			}
		}
	}

	public void init(FNParam params, FNBack back) {
		// Resetting to -99 makes callbacks added during this init wait in the queue instead of
		// receiving an earlier result.
		initState = -99;
		initMessage = "not init";
		initParam = params;

		FNSsjjInitWrapper.init(FNSDK.getActivity(params),
				new InitListener(this, back, params));
	}

	public void release(FNParam params, FNBack back) {
		SsjjFNSDK.getInstance().exit(new ExitListener(this, back));
	}

	public void setCallbackInitState(FNParam params, FNBack back) {
		initCallback = back;
		// The callback is stored either way, but it is answered at once only when a result already
		// exists; otherwise the listener's task reaches it later.
		if (back != null && initState != -99) {
			FNSDK.post(new SetInitStateTask(this, back), 100);
		}
	}

	public void addCallbackInitState(FNParam params, FNBack back) {
		if (back != null) {
			// Once a result exists the callback is answered directly and never enters the queue.
			if (initState != -99) {
				FNSDK.post(new AddInitStateTask(this, back), 100);
			} else {
				pendingCallbacks.add(back);
			}
		}
	}

	public void checkAndUpdateVersion(FNParam params, FNBack back) {
		SsjjFNSDK.getInstance().checkAndUpdateVersion(FNSDK.getActivity(params),
				new UpdateListener(this, back));
	}

	public void showExitDialog(FNParam params, FNBack back) {
		if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
			SsjjFNSDK.getInstance().showPlatformExitDialog(new ExitDialogListener(this, back));
		} else {
			if(back != null) {
				// Code 2 tells the caller the platform has no exit dialog of its own.
				back.onBack(2, "show custom exit dialog", null);
			}
		}
	}
	
	public void fnlog(FNParam params, FNBack back) {
		if (params != null) {
			LogUtil.log(params.get("msg"));
			if (back != null) {
				back.onBack(FNCode.SUCC, "", null);
			}
		} else {
			if (back != null) {
				back.onBack(FNCode.FAIL, "", null);
			}
		}
	}

}
