/*
 * Wraps a SsjjFNExitDialogListener. Each method first publishes an exit_dialog event to
 * FNEventManager, with state "-2" for cancel or "1" for exit. It then calls the delegate directly
 * when isMainThread() is true, or otherwise through a task handed to runOnMainThread.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNExitDialogListenerImpl implements SsjjFNExitDialogListener {

    SsjjFNExitDialogListener delegate;

    public SsjjFNExitDialogListenerImpl(SsjjFNExitDialogListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onCancel() {
        // Notification comes before the null check, so FNEventManager observers hear the outcome
        // even when no delegate was given.
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_EXIT_DIALOG, FNEvent.FN_STATE_CANCEL, null);

        if (delegate == null) {
            LogUtil.i("SsjjFNExitDialogListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onCancel();
        } else {
            MainThreadRunner.runOnMainThread(new ExitDialogCancelTask(this));
        }
    }

    @Override
    public void onExit() {
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_EXIT_DIALOG, FNEvent.FN_STATE_SUCC, null);

        if (delegate == null) {
            LogUtil.i("SsjjFNExitDialogListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onExit();
        } else {
            MainThreadRunner.runOnMainThread(new ExitDialogExitTask(this));
        }
    }
}
