/*
 * Passes a state result into the manager's pay handling, together with the stored payType and the
 * configured payLimitMode. Failures go straight to the caller's callback.
 */
package com.lanvelor.fn.common.realname;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;

class PayCheckCallback implements RealNameCheckCallback<Integer> {
    final RealNameManager manager;
    final int payType;
    final RealNameCheckCallback callback;

    PayCheckCallback(final RealNameManager manager, final int payType, final RealNameCheckCallback callback) {
        this.manager = manager;
        this.payType = payType;
        this.callback = callback;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(Integer state) {
        // payLimitMode is read from config when the result arrives, not when this object is built.
        manager.handlePayCheck(manager.context, state, payType, callback, RealNameCore.getInstance().getConfig()
                .payLimitMode);
    }

    @Override
    public void onFail(String errMsg) {
        callback.onFail(errMsg);
    }
}
