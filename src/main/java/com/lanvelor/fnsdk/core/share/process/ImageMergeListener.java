/*
 * Final step of the image share chain: it turns the merge result into the outer caller's callback.
 * Code 0 passes on the saved path under "savePath"; any other code sends code 1 with a fixed
 * failure message.
 */
package com.lanvelor.fnsdk.core.share.process;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ImageMergeListener implements SsjjFNListener {

    final ImageDownloadListener parent;
    final String savePath;


    ImageMergeListener(ImageDownloadListener listener, String savePath) {
        this.parent = listener;
        this.savePath = savePath;

    }

    @Override
    public void onCallback(int retCode, String msg, SsjjFNParams params) {

        // With no caller listener the result is dropped, and a failure is then not logged either.
        if(parent.listener  != null) {
            if (retCode == 0) {

                SsjjFNParams ssjjFNParams = new SsjjFNParams();
                // The same path the parent gave to MergeUtil as the merge output.
                ssjjFNParams.add("savePath", savePath);

                parent.listener.onCallback(0, msg, ssjjFNParams);

            } else {
                String msgx = "处理图片失败";
                LogUtil.e(msgx);
                parent.listener.onCallback(1, msgx, null);
            }
        }

    }
}
