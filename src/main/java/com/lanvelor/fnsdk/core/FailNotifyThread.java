/*
 * Once started, calls the holder's listener onFail on this new thread.
 */
package com.lanvelor.fnsdk.core;

class FailNotifyThread extends Thread {
    final SsjjFNLogManager.CheckOrderTask holder;

    FailNotifyThread(SsjjFNLogManager.CheckOrderTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.listener.onFail();
    }
}
