package com.lanvelor.fnsdk.core;

/**
 * Forwards one download's outcome. On success, savePath is added to the caller's own params
 * object.
 */
final class DownloadResultCallback extends DownUtil.DownloadTask2 {
    final SsjjFNListener listener;
    final SsjjFNParams rawParams;

    DownloadResultCallback(String str, String str2, SsjjFNListener ssjjFNListener, SsjjFNParams ssjjFNParams) {
        super(str, str2);
        this.listener = ssjjFNListener;
        this.rawParams = ssjjFNParams;
    }

    @Override
    public void onProgress(int i, int i2, int i3) {
    }

    @Override
    public void onSuccess(String str) {
        if (this.listener != null) {
            this.rawParams.add("savePath", str);
            this.listener.onCallback(0, "下载成功", this.rawParams);
        }
    }

    @Override
    public void onError(String str) {
        SsjjFNListener ssjjFNListener = this.listener;
        if (ssjjFNListener != null) {
            // Errors pass the params on without adding savePath.
            ssjjFNListener.onCallback(1, str, this.rawParams);
        }
    }
}
