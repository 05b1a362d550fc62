/*
 * Runnable that replays a check-bind result on the owner's delegate; both strings are captured at
 * construction, while owner.delegate is read only when run executes.
 */
package com.lanvelor.fnsdk.core.listener;

class CheckBindCallbackTask implements Runnable {

    final SsjjFNCheckBindListenerImpl owner;
    final String uid;
    final String bindState;

    CheckBindCallbackTask(SsjjFNCheckBindListenerImpl listenerImpl, String uid, String bindState) {
        this.owner = listenerImpl;
        this.uid = uid;
        this.bindState = bindState;
    }

    @Override
    public void run() {
        owner.delegate.onCheckBind(uid, bindState);
    }
}
