/*
 * Once started, calls the holder's listener onSuccess on this new thread.
 */
package com.lanvelor.fnsdk.core;

class SuccessNotifyThread extends Thread {
    final SsjjFNLogManager.CheckOrderTask holder;

    SuccessNotifyThread(SsjjFNLogManager.CheckOrderTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.listener.onSuccess();
    }
}
