/*
 * Passes the share page's back and share actions to the SDK caller's listener, then closes the
 * dialog. On share it renders the page to a bitmap and picks a save path, either the caller's
 * savePath parameter or a generated default. It then saves the bitmap and reports either the path
 * or the failure.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.util.List;

/**
 * Result codes sent to the caller are 2 for back, 0 for a saved share and 1 for a failed save.
 * Without a listener nothing is sent and the dialog stays open.
 */
class ShareDialogListener implements SharePageView.SharePageListener {
	final Context context;
    final Dialog dialog;
    final SharePage page;
	final SharePageView pageView;
	final SsjjFNListener listener;
    final SsjjFNParams params;
    
	ShareDialogListener(final SharePage page, final SsjjFNListener listener, final SharePageView pageView,
			final Context context, final SsjjFNParams params, final Dialog dialog) {
		this.page = page;
		this.listener = listener;
    	this.pageView = pageView;
    	this.context = context;
    	this.params = params;
    	this.dialog = dialog;
	}
	
	@Override
	public void onBack() {
		if (null != this.listener) {
            this.listener.onCallback(2, "", new SsjjFNParams());
            this.dialog.dismiss();
		}
	}
	
	@Override
	public void onShare(final List<String> texts) {
		if (null != this.listener) {
            final Bitmap bmp = this.pageView.genShareImage();
            
            // The caller's path is first made legal for this context; if the page rejects it, a
            // default under the SD card root is built, e.g. gid 7 at millis 1000 gives
            // .../game_share/p7_1000.jpg.
            String savePath = FNFilePathUtils.transformPathToLegal(this.context, this.params.get("savePath"));
            if (!this.page.isValidPath(savePath)) {
                savePath = FNFilePathUtils.getSdCardRootDir(this.context, "") + "/game_share/p" + FNInfo.getFNGid() + "_" + System.currentTimeMillis() + ".jpg";
            }
            // A null return from saveBitmap counts as failure, so the caller receives no path.
            if (this.page.saveBitmap(savePath, bmp) == null) {
                this.listener.onCallback(1, "保存图片失败", new SsjjFNParams());
                this.dialog.dismiss();
                return;
            }

            // On success the only data returned is the path the image was written to, under the
            // key savePath.
            final SsjjFNParams data = new SsjjFNParams();
            data.add("savePath", savePath);
            this.listener.onCallback(0, "", data);
            this.dialog.dismiss();
		}
	}
}
