/*
 * Maps share results to FNBack codes SUCC, CANCEL and FAIL. Each carries the share item's fields,
 * copied from its JSON into a new FNParam, or an empty param when the item is null. On failure the
 * platform's error text follows the fixed prefix with no separator, and without a callback every
 * event is ignored.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * 分享事件监听
 */
class ShareResultListener implements FNShareListener {

	final ShareApi helper;
	final FNBack back;

	ShareResultListener(ShareApi helper, FNBack back) {
		this.helper = helper;
		this.back = back;
	}

	@Override
	public void onSucceed(FNShareItem shareItem) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				param.fromJson(shareItem.toJson());
			}
			back.onBack(FNCode.SUCC, "分享成功", param);
        }
	}

	@Override
	public void onCancel(FNShareItem shareItem) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				param.fromJson(shareItem.toJson());
			}
			back.onBack(FNCode.CANCEL, "分享取消", param);
        }
	}

	@Override
	public void onFail(FNShareItem shareItem, String errMsg) {
		if (back != null) {
			FNParam param = new FNParam();
			if (shareItem != null) {
				param.fromJson(shareItem.toJson());
			}
			back.onBack(FNCode.FAIL, "分享失败"+errMsg, param);
        }
	}

}
