/*
 * Receives the platform init result and passes it on to everyone waiting for it. Both outcomes log
 * a custom event, drop unsupported functions and store the state on SdkImpl before notifying
 * anyone, so a callback registered after that point is answered at once instead of queued. The
 * callback given to init() is called directly, while the state callback and the queued callbacks
 * are each reached through their own posted task.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * sdk初始化监听
 */
class InitListener implements SsjjFNInitListener {

	final SdkImpl sdk;
	final FNBack back;
	final FNParam param;

	InitListener(SdkImpl sdk, FNBack back, FNParam param) {
		this.sdk = sdk;
		this.back = back;
		this.param = param;
	}

	@Override
	public void onSucceed() {
		FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_SUCC);

		// 去掉目前SDK不能支持的接口
		SdkImpl.removeUnsupportedFuncs();

		/* 初始化成功回调 */
		sdk.initState = 1;
		sdk.initMessage = "succ";
		if (back != null) {
			back.onBack(FNCode.SUCC, "succ", param);
		}
		if (sdk.initCallback != null) {
			FNSDK.post(new InitSuccessTask(this), 100);
		}

		// Nothing is posted when the queue is empty; the notifier clears the queue once it has
		// run.
		if (sdk.pendingCallbacks.size() > 0) {
			FNSDK.post(new InitSuccessNotifier(this), 100);
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		// Wraps the error text under the key msg so it is logged with the failure event.
		String desc = CustomEventValueUtils.getElementValue("msg", errorMsg);
		FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_FAIL, desc);

		// 去掉目前SDK不能支持的接口
		SdkImpl.removeUnsupportedFuncs();

		/* 初始化失败回调 */
		sdk.initState = -1;
		sdk.initMessage = errorMsg;
		if (back != null) {
			back.onBack(FNCode.FAIL, errorMsg, param);
		}
		if (sdk.initCallback != null) {
			FNSDK.post(new InitFailTask(this, errorMsg), 100);
		}

		if (sdk.pendingCallbacks.size() > 0) {
			FNSDK.post(new InitFailNotifier(this, errorMsg), 100);
		}
	}

}
