/*
 * Runnable calling onSucceed on the owner's delegate; SsjjFNInitListenerImpl hands it to
 * runOnMainThread when isMainThread() returns false.
 */
package com.lanvelor.fnsdk.core.listener;

class InitSucceedTask implements Runnable {

    final SsjjFNInitListenerImpl owner;

    InitSucceedTask(SsjjFNInitListenerImpl ownerImpl) {
        this.owner = ownerImpl;
    }

    @Override
    public void run() {
        owner.delegate.onSucceed();
    }
}
