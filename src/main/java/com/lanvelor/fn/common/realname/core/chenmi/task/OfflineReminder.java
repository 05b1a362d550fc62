/*
 * Runnable that shows a dialog, titled with the given tag and lasting 5000 ms, telling the player
 * how many minutes remain before going offline.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

class OfflineReminder implements Runnable {
    final Context context;
    final String tag;
    final ChenMiTask task;
    final long remainSeconds;

    OfflineReminder(ChenMiTask task, long remainSeconds, Context context, String tag) {
        this.task = task;
        this.remainSeconds = remainSeconds;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Seconds become whole minutes by truncation (150 gives 2, and 0 to 59 give 0). Any
        // negative value is shown as 10.
        long remain = this.remainSeconds;
        if (remain < 0) {
            remain = 10;
        } else {
            remain /= 60;
        }
        new com.lanvelor.fn.common.realname.core.view.dialog.DialogBuilder.Builder().setContext(this.context).setConfirmText("知道了").setTitle(this.tag).setMessage("还有" + remain + "分钟即将下线").setDuration(5000).build().show();
    }
}
