/*
 * Relays the outcome of image composition to the listener held by the parent ShareImageListener.
 * Success passes the chosen path under the key savePath and keeps the incoming message; failure
 * becomes code 1 with a fixed message.
 */
package com.lanvelor.fnsdk.core.share.price;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ProcessedImageListener implements SsjjFNListener {
    final ShareImageListener parent;
    final String savePath;

    ProcessedImageListener(ShareImageListener parent, String savePath) {
        this.parent = parent;
        this.savePath = savePath;
    }

    @Override
    public void onCallback(int code, String s, SsjjFNParams ssjjFNParams) {
        // When the parent has no listener the result is dropped, and a failure is not even logged.
        if (parent.listener != null) {
            if (code == 0) {
                SsjjFNParams params = new SsjjFNParams();
                params.add("savePath", savePath);
                parent.listener.onCallback(0, s, params);
            } else {
                final String msgFail = "处理图片失败";
                LogUtil.e(msgFail);
                parent.listener.onCallback(1, msgFail, null);
            }
        }
    }
}
