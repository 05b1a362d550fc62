/*
 * Callback for the media download started by `FNSysShareImpl.shareWithDownload`. It holds
 * everything needed to resume the share. On success it swaps the item's remote path for the saved
 * local file and calls `shareViaChooser` directly. On failure it passes the download message to
 * the share listener.
 */
package com.lanvelor.fnsdk.core.share.sysShare;

import android.app.Activity;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import java.io.File;

class ShareDownloadListener implements SsjjFNListener {

    final FNSysShareImpl owner;
    final FNShareItem item;
    final Activity activity;
    final String sourcePath;
    final FNShareListener listener;
    final String sourceUrl;

    ShareDownloadListener(FNSysShareImpl owner, FNShareItem item, Activity activity, String sourcePath, FNShareListener listener, String sourceUrl) {
        this.owner = owner;
        this.item = item;
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.listener = listener;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        // Hides the progress dialog that `shareWithDownload` showed, on both success and failure.
        DownUtil.hideProgress();
        // Code 0 means the download succeeded; `params` then carries the local file under
        // "savePath".
        if (code == 0) {
            if ("image".equalsIgnoreCase(item.shareType) || "imageWithText".equalsIgnoreCase(item.shareType)) {
                // Overwrites the item's URL with the local path, so the same item object now
                // points at the downloaded file.
                item.imagePath = params.get("savePath");
                LogUtil.i("====length==" + (new File(item.imagePath)).length());
            } else if ("video".equalsIgnoreCase(item.shareType)) {
                item.videoPath = params.get("savePath");
            }
            // Goes straight to the chooser rather than back through `share`, so the new path is
            // never checked for a URL again.
            this.owner.shareViaChooser(this.activity, this.sourcePath, this.item, this.listener);
        } else {
            LogUtil.e("下载资源失败: " + this.sourceUrl.toString());
            if (this.listener != null) {
                this.listener.onFail(this.item, msg);
            }
        }

    }
}
