/*
 * Runnable calling onCancel on the owner's delegate; the owner hands it to runOnMainThread when
 * MainThreadRunner.isMainThread() returns false.
 */
package com.lanvelor.fnsdk.core.listener;

class ExitDialogCancelTask implements Runnable {

    final SsjjFNExitDialogListenerImpl owner;

    ExitDialogCancelTask(SsjjFNExitDialogListenerImpl ownerImpl) {
        this.owner = ownerImpl;
    }

    @Override
    public void run() {
        owner.delegate.onCancel();
    }
}
