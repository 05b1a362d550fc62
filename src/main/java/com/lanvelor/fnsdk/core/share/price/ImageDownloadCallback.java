/*
 * Last step of the price-share chain. If the image step fails, it passes code 1 and the message to
 * the original listener. If it succeeds, it copies savePath from the image result into the config
 * response params and delivers them with code 0.
 */
package com.lanvelor.fnsdk.core.share.price;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ImageDownloadCallback implements SsjjFNListener {
    final ConfigLoadCallback configCallback;
    final SsjjFNParams resultParams;

    ImageDownloadCallback(ConfigLoadCallback callback, SsjjFNParams params) {
        configCallback = callback;
        resultParams = params;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams outParams) {
        if (code != 0) {
            if (configCallback.listener != null) {
                configCallback.listener.onCallback(1, msg, new SsjjFNParams());
            }
        } else {
            String savePath = outParams.get("savePath");
            resultParams.add("savePath", savePath);

            if (configCallback.listener == null) {
                return;
            }

            configCallback.listener.onCallback(0, msg, resultParams);
        }
    }
}
