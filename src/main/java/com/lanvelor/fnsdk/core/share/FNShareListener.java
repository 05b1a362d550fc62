package com.lanvelor.fnsdk.core.share;

/***
 * 分享回调监听
 * 
 */
public interface FNShareListener {

	/***
	 * 分享成功
	 * @param shareItem
	 */
	public void onSucceed(FNShareItem shareItem);
	
	/***
	 * 分享失败
	 * @param shareItem
	 * @param errMsg
	 */
	public void onFail(FNShareItem shareItem, String errMsg);
	
	/***
	 * 分享取消
	 * @param shareItem
	 */
	public void onCancel(FNShareItem shareItem);

}
