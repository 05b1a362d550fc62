/*
 * Wraps a SsjjFNInitListener. Each outcome is first published as an init event to FNEventManager,
 * "1" for success and "-1" for failure. It is then passed to the delegate directly when
 * isMainThread() is true, or otherwise through a task given to runOnMainThread.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNInitListenerImpl implements SsjjFNInitListener {

    SsjjFNInitListener delegate;

    public SsjjFNInitListenerImpl(SsjjFNInitListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onFailed(final String error) {
        // The error is logged before anything else, so it is recorded even when no delegate is
        // set. It is not copied into the event params, which are null here.
        LogUtil.e(error);
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_INIT, FNEvent.FN_STATE_FAIL, null);

        if (delegate == null) {
            LogUtil.i("SsjjFNInitListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onFailed(error);
        } else {
            MainThreadRunner.runOnMainThread(new InitFailedNotifier(this, error));
        }
    }

    @Override
    public void onSucceed() {
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_INIT, FNEvent.FN_STATE_SUCC, null);

        if (delegate == null) {
            LogUtil.i("SsjjFNInitListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onSucceed();
        } else {
            MainThreadRunner.runOnMainThread(new InitSucceedTask(this));
        }
    }
}
