/*
 * Continues the share-image flow after resources have been fetched. On code 0 it picks an output
 * path and starts asynchronous composition through MergeUtil, passing a ProcessedImageListener
 * that reports back through this object's listener. On any other code it logs and reports code 1
 * directly. The params given at construction carry both the optional savePath and the values drawn
 * into the image.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.process.ActionData;
import com.lanvelor.fnsdk.core.share.process.MergeUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

class ShareImageListener implements SsjjFNListener
{
    final SharePriceManager manager;
    final Context context;
    final SsjjFNParams params;
    final ActionData actionData;
    final SsjjFNListener listener;

    ShareImageListener(SharePriceManager sharePriceManager, Context context, SsjjFNParams params, ActionData actionData, SsjjFNListener listener)
    {
        this.manager = sharePriceManager;
        this.context = context;
        this.params = params;
        this.actionData = actionData;
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String error, SsjjFNParams ssjjFNParams) {
        if(code == 0)
        {
            // The caller's savePath is first normalised by FNFilePathUtils; a default is built
            // only when the result is empty.
            final String savePath = FNFilePathUtils.transformPathToLegal(context, params.get("savePath"));
            String savePath1;

            if(StringUtil.isStringEmpty(savePath))
            {
                savePath1 = FNFilePathUtils.getSdCardRootDir(context, "");
                // For example, game id 12 and action invite give <sd
                // root>/game_share/p12_invite.jpg.
                savePath1 += "/game_share/p" + FNInfo.getFNGid();
                savePath1 += "_" + actionData.action + ".jpg";
            }else{
                savePath1 = savePath;
            }

            MergeUtil.processImageAsync(context, savePath1, actionData, params, new ProcessedImageListener(this, savePath1));
        }else
        {
            // The download error text is appended so the caller sees why composition never
            // started.
            String msg = "下载资源失败 " + error;
            LogUtil.e(msg);
            if (this.listener != null)this.listener.onCallback(1, msg, null);
        }

    }
}
