/*
 * Wraps a SsjjFNCheckBindListener. onCheckBind calls the delegate directly when
 * MainThreadRunner.isMainThread() is true; otherwise it hands a CheckBindCallbackTask to
 * runOnMainThread. With a null delegate it only logs, and unlike the other wrappers it sends
 * nothing to FNEventManager.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNCheckBindListenerImpl implements SsjjFNCheckBindListener {

    SsjjFNCheckBindListener delegate;

    public SsjjFNCheckBindListenerImpl(SsjjFNCheckBindListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onCheckBind(final String uid, final String bindState) {
        if (delegate == null) {
            LogUtil.i("SsjjFNCheckBindListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onCheckBind(uid, bindState);
        } else {
            MainThreadRunner.runOnMainThread(new CheckBindCallbackTask(this, uid, bindState));
        }
    }
}
