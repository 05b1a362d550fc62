/*
 * Wraps a SsjjFNOrderListener and publishes each outcome as a create_order event to FNEventManager
 * before forwarding it to the delegate. Forwarding is direct when isMainThread() is true, and
 * otherwise goes through a notifier task handed to runOnMainThread.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class SsjjFNOrderListenerImpl implements SsjjFNOrderListener {

    SsjjFNOrderListener delegate;

    public SsjjFNOrderListenerImpl(SsjjFNOrderListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onCompleted(final Bundle info) {
        SsjjFNParams params = new SsjjFNParams();
        // A null Bundle or an empty orderId leaves params empty, apart from the eventName and
        // eventState that notifyInternal adds.
        if (info != null) {
            String tradeNum = info.getString("orderId");
            if (!TextUtils.isEmpty(tradeNum)) {
                // Keeps only the text before the first underscore: "A123_7" becomes "A123", and an
                // id without "_" is kept whole. The delegate still gets the unmodified Bundle.
                tradeNum = tradeNum.split("_")[0];
                params.put("orderId", tradeNum);
            }
        }

        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_CREATE_ORDER, FNEvent.FN_STATE_SUCC, params);

        if (delegate == null) {
            LogUtil.i("SsjjFNOrderListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onCompleted(info);
        } else {
            MainThreadRunner.runOnMainThread(new OrderCompletedNotifier(this, info));
        }
    }

    @Override
    public void onException(final SsjjFNException error) {
        LogUtil.e(error.getMessage());
        // Failure events carry no orderId, only the "-1" state set by notifyInternal.
        FNEventManager.getInstance().notifyInternal(FNEvent.FN_EVENT_CREATE_ORDER, FNEvent.FN_STATE_FAIL, null);

        if (delegate == null) {
            LogUtil.i("SsjjFNOrderListener is null");
            return;
        }

        if (MainThreadRunner.isMainThread()) {
            delegate.onException(error);
        } else {
            MainThreadRunner.runOnMainThread(new OrderExceptionNotifier(this, error));
        }
    }
}
