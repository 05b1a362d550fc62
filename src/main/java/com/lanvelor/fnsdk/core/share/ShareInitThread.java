/*
 * Thread whose run hands the stored FNShare and Activity to initShare, so that call runs off the
 * starting thread.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

class ShareInitThread extends Thread {
    final FNShare fnShare;
    final Activity activity;

    ShareInitThread(FNShare fnShare, Activity activity) {
        this.fnShare = fnShare;
        this.activity = activity;

    }

    @Override
    public void run() {
        fnShare.initShare(activity);
    }
}
