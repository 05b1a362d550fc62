/*
 * Callbacks from the share panel: shown, failed to show, a target tapped, or cancelled, each with
 * the item.
 */
package com.lanvelor.fnsdk.core.share;

/**
 * 分享面板界面回调
 */
public interface FNShareDialogListener {

	public void onShowSucc(FNShareItem shareItem);

	public void onShowFail(FNShareItem shareItem, String errMsg);

	public void onClickShareTo(String type, FNShareItem shareItem);

	public void onCancel(FNShareItem shareItem);

}
