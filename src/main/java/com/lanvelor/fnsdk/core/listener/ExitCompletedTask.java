/*
 * Runnable calling onCompleted on the owner's delegate, which is read when run executes rather
 * than at construction.
 */
package com.lanvelor.fnsdk.core.listener;

class ExitCompletedTask implements Runnable {

    final SsjjFNExitListenerImpl owner;

    ExitCompletedTask(SsjjFNExitListenerImpl ownerImpl) {
        this.owner = ownerImpl;
    }

    @Override
    public void run() {
        owner.delegate.onCompleted();
    }
}
