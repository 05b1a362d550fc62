/*
 * Wraps a SsjjFNExitListener. onCompleted publishes an exit event with state "1" to FNEventManager
 * before the null check, so observers hear it even without a delegate. It then calls the delegate
 * directly or through an ExitCompletedTask.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNExitListenerImpl implements SsjjFNExitListener {

    SsjjFNExitListener delegate;

    public SsjjFNExitListenerImpl(SsjjFNExitListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onCompleted() {
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_EXIT, FNEvent.FN_STATE_SUCC, null);

        if (delegate == null) {
            LogUtil.i("SsjjFNExitListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onCompleted();
        } else {
            MainThreadRunner.runOnMainThread(new ExitCompletedTask(this));
        }
    }
}
