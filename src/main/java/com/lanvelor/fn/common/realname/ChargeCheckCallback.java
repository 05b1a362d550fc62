/*
 * Decides what happens to a payment once the user's real-name status comes back. Payment is either
 * allowed at once, routed to the real-name dialog for the pay flow, or passed on to the payment
 * limit check. The fields carry the request context through to whichever manager call follows.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;

class ChargeCheckCallback implements RealNameCheckCallback<RealNameStatus> {

    final RealNameManager manager;
    final RealNameCheckCallback callback;
    final Context context;
    final Integer userId;
    final int pageType;

    ChargeCheckCallback(final RealNameManager manager, final RealNameCheckCallback callback, final Context context, final Integer userId, final int pageType) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.userId = userId;
        this.pageType = pageType;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(RealNameStatus limitInfo) {
        // Any addiction value other than 1 allows payment straight away, so only an addiction of 1
        // reaches the checks below.
        if ((limitInfo.addiction == 0) || (limitInfo.addiction != 1)) {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
            return;
        }
        if (limitInfo.status == 4) {
            manager.showRealNameDialog(context, userId, "pay", pageType, callback);
            return;
        }
        manager.checkPayLimit(context, userId, pageType, callback);
    }

    @Override
    public void onFail(String errMsg) {
        callback.onFail(errMsg);
    }
}
