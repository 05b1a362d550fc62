/*
 * Runnable calling onExit on the owner's delegate; the owner hands it to runOnMainThread when
 * isMainThread() returns false.
 */
package com.lanvelor.fnsdk.core.listener;

class ExitDialogExitTask implements Runnable {

    final SsjjFNExitDialogListenerImpl owner;

    ExitDialogExitTask(SsjjFNExitDialogListenerImpl ownerImpl) {
        this.owner = ownerImpl;
    }

    @Override
    public void run() {
        owner.delegate.onExit();
    }
}
