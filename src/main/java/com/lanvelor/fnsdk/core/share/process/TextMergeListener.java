/*
 * Continues a share once its resources are ready. On success it asks SharePage to draw the given
 * text items onto the image and passes the caller's listener along, so SharePage delivers the
 * final result. On failure it logs the error and reports code 1 to the caller's listener.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.page.SharePage;

import java.util.List;

class TextMergeListener implements SsjjFNListener {


    final ShareManager shareManager;
    private Context context;
    private SsjjFNParams params;
    final SsjjFNListener listener;

    /**
     * Raw list of text items, handed unchanged to mergeTextToImage.
     */
    final List items;


    TextMergeListener(ShareManager shareManager, Context context,
                       SsjjFNParams params, SsjjFNListener listener, final List items) {
        this.shareManager = shareManager;
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.items = items;

    }

    @Override
    public void onCallback(int retCode, String msg, SsjjFNParams ssjjFNParams) {


        if(retCode == 0) {

            // Uses the params captured at construction, not the callback's argument.
            SharePage.getInstance().mergeTextToImage(context, params, listener, items);

        }
        else {
            String ptTitle = "下载资源失败 " + msg;

            LogUtil.e(ptTitle);

            if(listener != null)
                listener.onCallback(1, ptTitle, null);
        }

    }


}
