/*
 * Handles the result of a resource download for one share action. On success it picks an output
 * path and passes the image to MergeUtil for asynchronous processing, chaining an
 * ImageMergeListener that reports the final path. On failure it logs the error and reports code 1
 * to the caller's listener. The callback's own params argument is not read; the save path comes
 * from the params captured at construction.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

class ImageDownloadListener implements SsjjFNListener
{
    final ShareManager shareManager;

    final Context context;
    final SsjjFNParams params;
    final ActionData actionData;
    final SsjjFNListener listener;


    ImageDownloadListener(ShareManager shareManager, Context context, SsjjFNParams params, ActionData actionData, SsjjFNListener listener) {
        this.shareManager = shareManager;

        this.context = context;
        this.params = params;
        this.actionData = actionData;
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {

        if(code == 0) {

            // The requested path comes from the captured request params and is passed through
            // FNFilePathUtils before use.
            String savePath = FNFilePathUtils.transformPathToLegal(context, this.params.get("savePath"));

            if(StringUtil.isStringEmpty(savePath)) {

                // The fallback name combines the app's external files directory, the game id and
                // the action; for example, gid 12 and action "invite" give
                // .../game_share/p12_invite.jpg.
                savePath = context.getExternalFilesDir("") + "/game_share/p" + FNInfo.getFNGid() + "_" + actionData.action + ".jpg";
            }

            final String savePath2 = savePath;


            MergeUtil.processImageAsync(context, savePath, actionData, this.params, new ImageMergeListener(this, savePath2));

        }
        else {
            String ptTitle = "下载资源失败 " + msg;

            LogUtil.e(ptTitle);

            // The caller's listener is optional; when it is null, a failure is only logged.
            if(listener != null)
                listener.onCallback(1, ptTitle, null);
        }


    }


}
