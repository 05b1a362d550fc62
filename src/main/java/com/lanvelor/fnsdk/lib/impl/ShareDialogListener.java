/*
 * Reports share dialog events to one FNBack with codes 2 to 5. Each event carries the share item's
 * fields, copied from its JSON into a new FNParam. Showing the dialog and clicking a target also
 * pass that param to ApiDispatcher.keepParams; failure and cancel do not.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.share.FNShareDialogListener;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * 分享对话框事件监听
 */
class ShareDialogListener implements FNShareDialogListener {

	final ShareApi helper;
	final FNBack back;

	ShareDialogListener(ShareApi helper, FNBack back) {
		this.helper = helper;
		this.back = back;
	}

	@Override
	public void onShowSucc(FNShareItem shareItem) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				// A null item still produces an empty param, never a null one.
				param.fromJson(shareItem.toJson());
			}
			ApiDispatcher.keepParams(param);

			back.onBack(2, "show dialog succ", param);
		}
	}

	@Override
	public void onShowFail(FNShareItem shareItem, String errMsg) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				param.fromJson(shareItem.toJson());
			}
			back.onBack(3, "show dialog fail "+errMsg, param);
		}
	}

	@Override
	public void onCancel(FNShareItem shareItem) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				param.fromJson(shareItem.toJson());
			}
			back.onBack(4, "cancel share dialog", param);
		}
	}

	@Override
	public void onClickShareTo(String shareTo, FNShareItem shareItem) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				param.fromJson(shareItem.toJson());
			}
			// shareTo is written after the item fields and also appears in the message, for
			// example "click " followed by the target name.
			param.put("shareTo", shareTo);
			ApiDispatcher.keepParams(param);

			back.onBack(5, "click "+shareTo, param);
		}
	}

}
