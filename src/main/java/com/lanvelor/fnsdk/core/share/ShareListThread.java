/*
 * Runs one share request on its own thread. It checks the requested platform list and narrows it
 * to what FNShare supports. It then records the show with ShareStat and either sends video
 * straight to system sharing or opens the ShareDialog with a ShareDialogCallback bound to this
 * run. Each failure stops the run and goes to dialogListener if set, otherwise to shareListener.
 * ShareDialogCallback reads these fields later, so they are final for the whole run.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制分享流程.
 */
class ShareListThread extends Thread {
    final FNShare share;
    final List shareList;
    final FNShareDialogListener dialogListener;
    final FNShareItem shareItem;
    final FNShareListener shareListener;
    final Activity activity;

    ShareListThread(FNShare share, List shareList, FNShareDialogListener dialogListener, FNShareItem shareItem, FNShareListener shareListener, Activity activity) {
        super();
        this.share = share;
        this.shareList = shareList;
        this.dialogListener = dialogListener;
        this.shareItem = shareItem;
        this.shareListener = shareListener;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (shareList == null || shareList.size() == 0) {
            String errinfo = "传入shareToList " + (shareList == null ? "为null" : "size 为 0");
            if (dialogListener != null) {
                dialogListener.onShowFail(shareItem, errinfo);
            } else if (shareListener != null) {
                shareListener.onFail(shareItem, errinfo);
            }
            return;
        }
        List<String> shareToList = share.getSurportList();
        if (shareToList == null || shareToList.size() == 0) {
            String errinfo = "支持的shareToList " + (shareToList == null ? "为null" : "size 为 0");
            if (dialogListener != null) {
                dialogListener.onShowFail(shareItem, errinfo);
            } else if (shareListener != null) {
                shareListener.onFail(shareItem, errinfo);
            }
            return;
        }
        List<String> shareListReal = new ArrayList<String>();
        // Keeps the caller's order and any duplicates, dropping each key missing from the
        // supported list. For example, requested [wechat, foo, weibo] against support [wechat,
        // weibo] gives [wechat, weibo].
        for (String shareFlag : (List<String>) shareList) {
            if (!shareToList.contains(shareFlag)) {
                LogUtil.e("当前不支持 " + shareFlag + " 分享");
                continue;
            }
            shareListReal.add(shareFlag);
        }
        if (shareListReal.size() == 0) {
            String errinfo = "传入shareListReal " + (shareList == null ? "为null" : "size 为 0");
            if (dialogListener != null) {
                dialogListener.onShowFail(shareItem, errinfo);
            } else if (shareListener != null) {
                shareListener.onFail(shareItem, errinfo);
            }
            return;
        }

        // Code 1 is recorded only once a non-empty supported list exists, and before both the
        // video path and the dialog path.
        ShareStat.getInstance().shareStat(activity, shareItem, 1);

        // Video items skip the picker and always use the system_share target, whatever
        // shareListReal holds.
        if ("video".equalsIgnoreCase(shareItem.shareType)) {
            if (dialogListener != null) {
                dialogListener.onClickShareTo("system_share", shareItem);
            }
            FNShare.getInstance().share(activity, "system_share", shareItem, shareListener);
            return;
        }

        // The shared ShareDialog instance gets the item before showShareTo, so the item is in
        // place when a platform is tapped.
        ShareDialog.getInstance().setShareItem(shareItem);
        ShareDialog.getInstance().showShareTo(activity, shareListReal, new ShareDialogCallback(this, shareListReal));
        if (dialogListener != null) {
            dialogListener.onShowSucc(shareItem);
        }
    }
}
