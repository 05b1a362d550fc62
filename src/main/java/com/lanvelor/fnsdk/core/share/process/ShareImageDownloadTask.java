/*
 * After DownloadTask reports its result, a successful download moves the file at tempPath to
 * savePath2. It then reports code 0 if savePath2 exists, and code 1 otherwise. A failed download
 * skips the move and reports code 1.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;

import java.io.File;

class ShareImageDownloadTask extends DownloadTask {

    final String tempPath;
    final String savePath2;
    final SsjjFNListener listener;
    final ShareManager shareManager;

    ShareImageDownloadTask(ShareManager shareManager, Context context, String url, String savePath, String tempPath, String savePath2, SsjjFNListener listener) {
        super(context, url, savePath);
        this.shareManager = shareManager;

        this.tempPath = tempPath;
        this.savePath2 = savePath2;
        this.listener = listener;
    }

    @Override
    protected void onDownloadResult(Boolean bOk) {

        //下载完成
        boolean isSuc = false;

        if(bOk) {

            File tmpFile = new File(tempPath);
            File saveFile2 = new File(savePath2);
            tmpFile.renameTo(saveFile2);

            // Success depends on savePath2 existing, not on the rename's return value, so a file
            // already at savePath2 also counts.
            if(new File(savePath2).exists())
                isSuc = true;
        }

        if(listener != null) {
            if(isSuc) {

                listener.onCallback(0, "下载成功", null);

            } else {

                listener.onCallback(1, "下载失败", null);
            }
        }
    }
}
