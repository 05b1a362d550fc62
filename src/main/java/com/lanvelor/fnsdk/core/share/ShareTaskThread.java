/*
 * Runs one share request on its own thread. It first validates the item. A request for "all" goes
 * back to FNShare with its support list. Any other platform fills in the item's target and image
 * path, records a statistic and calls doShare, wrapping the caller's listener in a
 * ShareListenerWrapper.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

class ShareTaskThread extends Thread {
    final FNShare fnShare;
    final FNShareItem item;
    final FNShareListener listener;
    final String platform;
    final Activity activity;

    ShareTaskThread(FNShare fnShare, FNShareItem item, FNShareListener listener, String platform, Activity activity) {
        this.fnShare = fnShare;
        this.item = item;
        this.listener = listener;
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void run() {

        // Validation failures call the caller's listener directly, so no statistic is recorded for
        // them, and a null item is passed to onFail as is.
        if(item == null){
            LogUtil.i("share fail: item is null");
            if(listener != null){
                listener.onFail(item, "share fail: item is null");
            }
            return;
        }
        if(item.shareType == null || item.shareType.trim().length() == 0){
            LogUtil.i("share fail: shareType is not set");
            if(listener != null){
                listener.onFail(item, "share fail: shareType is not set");
            }
            return;
        }

        if("all".equalsIgnoreCase(platform)){
            LogUtil.i("share -> " + platform);
            fnShare.share(activity, fnShare.getSurportList(), item, listener);
            return;
        }

        // This mutates the caller's item, and resolveImagePath receives the item with shareTo
        // already set to this platform.
        item.shareTo = platform;

        item.imagePath = fnShare.resolveImagePath(activity, item);

        //分享打点
        ShareStat.getInstance().shareStat(activity, item, 2);
        fnShare.doShare(activity, platform, item, new ShareListenerWrapper(this));
    }

}
