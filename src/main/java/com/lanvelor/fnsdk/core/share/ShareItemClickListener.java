/*
 * Handles a tap on one platform entry in the share dialog, reading the platform key from the
 * view's tag. If checkShare accepts it, the dialog closes and the key is forwarded. Otherwise code
 * -102 is recorded, but only when a share item is set.
 */
package com.lanvelor.fnsdk.core.share;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    final ShareDialog.ShareListAdapter holder;
    
    ShareItemClickListener(ShareDialog.ShareListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String plat = (String) v.getTag();
        if (holder.listener.checkShare(plat)) {
            holder.shareDialog.dismissDialog();
            holder.listener.onClick(plat);
        } else {
            if (holder.shareDialog.shareItem != null) {
                ShareStat.getInstance().shareStat(holder.context, holder.shareDialog.shareItem, -102);
            }
        }
    }
}
