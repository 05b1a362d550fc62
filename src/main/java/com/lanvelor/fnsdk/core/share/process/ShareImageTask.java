/*
 * Merges the share image for one action off the main thread, writes it to filePath, and reports
 * the outcome back on the main thread. doInBackground builds the bitmap through MergeUtil and
 * saves it. onPostExecute logs the elapsed time since startTime and calls the listener with code 0
 * on success or 1 on failure.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.io.FileOutputStream;

// 图像合并与本地保存
final class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Time the caller started the share flow; onSaved logs the milliseconds elapsed since then.
     */
    final long startTime;
    final Context context;
    final ActionData actionData;
    final SsjjFNParams params;
    final String filePath;
    final SsjjFNListener listener;

    ShareImageTask(Context context, ActionData actionData, SsjjFNParams params, String filePath, long startTime, SsjjFNListener listener) {
        this.context = context;
        this.actionData = actionData;
        this.params = params;
        this.filePath = filePath;
        this.startTime = startTime;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return compressAndSave(voids);
    }

    @Override
    protected void onPostExecute(Boolean s) {
        onSaved(s);
    }

    /**
     * Returns true only when a bitmap was produced and compress reported success. A null bitmap or
     * any exception gives false.
     */
    protected Boolean compressAndSave(Void... voids) {
        // 处理分享图, 保存到本地
        boolean success = false;
        try {
            Bitmap bmp = MergeUtil.processImage(context, actionData, params);
            if (bmp != null) {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // The extension picks the format, ignoring case: "share.PNG" is saved as PNG, any
                // other name (".jpg", ".0", no extension) as JPEG at quality 95.
                if (file.getName().toLowerCase().endsWith(".png")) {
                    format = Bitmap.CompressFormat.PNG;
                }
                FileOutputStream os = new FileOutputStream(new File(filePath));
                boolean written = bmp.compress(format, 95, os);
                os.close();
                success = written;
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * On failure the log shows "false" instead of the path. The listener receives an empty message
     * and null params either way.
     */
    protected void onSaved(Boolean s) {
        LogUtil.i("分享图片处理完成：" + (System.currentTimeMillis() - startTime) + "ms -> " + (s ? filePath : s));
        if (listener != null) {
            listener.onCallback(s ? 0 : 1, "", null);
        }
    }
}
