/*
 * Runs a DownloadTask to savePath. When that succeeds, it moves the file at tempPath to
 * targetPath, then tells the listener code 0 with a success message or code 1 with a failure
 * message.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.share.process.DownloadTask;

import java.io.File;

// 重命名下载
class RenameDownloadTask extends DownloadTask
{
    final SharePriceManager manager;
    final String tempPath;
    final String targetPath;
    final SsjjFNListener listener;

    RenameDownloadTask(SharePriceManager manager, Context context, String url, String savePath, String tempPath, String targetPath, SsjjFNListener listener)
    {
        super(context, url, savePath);
        this.manager = manager;
        this.tempPath = tempPath;
        this.targetPath = targetPath;
        this.listener = listener;
    }

    @Override
    protected void onDownloadResult(Boolean ret)
    {
        int code = 1;
        String msg = "下载失败";

        // 重命名并返回状态
        if (ret)
        {
            // The renameTo result is not checked; success is decided by whether targetPath exists
            // afterwards. A failed download keeps code 1 and never attempts the rename.
            new File(tempPath)
                    .renameTo(new File(targetPath));
            if (new File(targetPath).exists())
            {
                msg = "下载成功";
                code = 0;
            }
        }

        if (listener != null) listener.onCallback(code, msg, null);

    }
}
