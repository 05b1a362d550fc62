/*
 * Receives the share picker's events for one ShareListThread run and routes them. A cancel is
 * recorded with ShareStat and forwarded to a listener. A chosen platform is stored on the share
 * item and passed to FNShare.share. Icon, name and availability lookups go straight to the FNShare
 * singleton.
 */
package com.lanvelor.fnsdk.core.share;

import android.graphics.Bitmap;

import java.util.List;

class ShareDialogCallback implements ShareDialog.ShareDialogListener {
    final ShareListThread shareThread;
    final List shareList;
    
    ShareDialogCallback(ShareListThread shareThread, List shareList) {
        this.shareThread = shareThread;
        this.shareList = shareList;
    }

    @Override
    public boolean checkShare(String plat) {
        return FNShare.getInstance().checkShare(plat);
    }

    // 取消
    @Override
    public void onCancel() {
        // The cancel is recorded with code -1 before any callback. When dialogListener is set it
        // takes priority, and shareListener is then not told.
        ShareStat.getInstance().shareStat(shareThread.activity, shareThread.shareItem, -1);
        if (shareThread.dialogListener != null) {
            shareThread.dialogListener.onCancel(shareThread.shareItem);
        } else if (shareThread.shareListener != null) {
            shareThread.shareListener.onCancel(shareThread.shareItem);
        }
    }

    // 选择第三方
    @Override
    public void onClick(String target) {
        // Concatenating with "" turns a null target into the text "null". shareTo and the dialog
        // listener get that text, while the check below still sees the real null.
        shareThread.shareItem.shareTo = target + "";
        if (shareThread.dialogListener != null) {
            shareThread.dialogListener.onClickShareTo(target + "", shareThread.shareItem);
        }
        if (target == null) {
            if (shareThread.shareListener != null) {
                String errinfo = "参数shareToList " + (shareList == null ? "为空" : "size 为 0");
                shareThread.shareListener.onFail(shareThread.shareItem, errinfo);
            }
        } else {
            FNShare.getInstance().share(shareThread.activity, target, shareThread.shareItem, shareThread.shareListener);
        }
    }

    @Override
    public Bitmap onGetIcon(String plat) {
        return FNShare.getInstance().getIcon(plat);
    }
    
    @Override
    public String onGetName(String name) {
        return FNShare.getInstance().getName(name);
    }
}
