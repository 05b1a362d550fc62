/*
 * Turns one download's outcome into a listener callback. On success it puts the saved path into
 * the caller's params and reports code 0; on error it reports code 1 with the error message.
 */
package com.lanvelor.fnsdk.core;

final class DownloadResultCallback extends DownUtil.DownloadTask2 {
    final SsjjFNListener listener;
    final SsjjFNParams rawParams;

    DownloadResultCallback(String url, String savePath, SsjjFNListener ssjjFNListener, SsjjFNParams ssjjFNParams) {
        super(url, savePath);
        this.listener = ssjjFNListener;
        this.rawParams = ssjjFNParams;
    }

    /**
     * Progress updates are ignored, and only the final result is reported.
     */
    @Override
    public void onProgress(int percent, int readSize, int totalSize) {
    }

    @Override
    public void onSuccess(String savePath) {
        if (this.listener != null) {
            // This writes into the params object that the constructor was given, so the listener
            // receives it with savePath added.
            this.rawParams.add("savePath", savePath);
            this.listener.onCallback(0, "下载成功", this.rawParams);
        }
    }

    @Override
    public void onError(String error) {
        SsjjFNListener ssjjFNListener = this.listener;
        if (ssjjFNListener != null) {
            ssjjFNListener.onCallback(1, error, this.rawParams);
        }
    }
}
