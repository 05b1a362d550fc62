/*
 * Listener that ShareTaskThread passes to doShare. Each callback first records a share statistic
 * with the task's activity and item. It then forwards the same arguments to the task's caller
 * listener when one was given.
 */
package com.lanvelor.fnsdk.core.share;

class ShareListenerWrapper implements FNShareListener {
    final ShareTaskThread task;

    ShareListenerWrapper(ShareTaskThread shareTaskThread) {
        this.task = shareTaskThread;
    }

    @Override
    public void onSucceed(FNShareItem item) {
        //分享打点
        ShareStat.getInstance().shareStat(task.activity, item, 9);
        // A null caller listener only suppresses forwarding; the statistic is still recorded.
        if (task.listener != null) {
            task.listener.onSucceed(item);
        }
    }

    @Override
    public void onFail(FNShareItem item, String errorMsg) {
        //分享打点
        ShareStat.getInstance().shareStat(task.activity, item, -9, errorMsg);
        if (task.listener != null) {
            task.listener.onFail(item, errorMsg);
        }
    }

    @Override
    public void onCancel(FNShareItem item) {
        //分享打点
        ShareStat.getInstance().shareStat(task.activity, item, -2);
        if (task.listener != null) {
            task.listener.onCancel(item);
        }
    }
}
