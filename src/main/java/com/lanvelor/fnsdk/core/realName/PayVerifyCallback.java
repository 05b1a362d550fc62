/*
 * Adapts the pay-time real-name check result to an SsjjFNListener by copying the returned state
 * into a payState parameter. With a null listener, both success and failure are dropped.
 */
package com.lanvelor.fnsdk.core.realName;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 充值实名制结果回调
 */
class PayVerifyCallback implements RealNameCheckCallback<Integer> {
    final FNRealNameManager manager;
    final SsjjFNListener listener;

    PayVerifyCallback(FNRealNameManager manager, SsjjFNListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Integer payState) {
        // The state is used both as the callback code and as the payState value; for example,
        // state 2 gives code 2 with payState "2".
        if (listener != null) {
            SsjjFNParams retParams = new SsjjFNParams();
            retParams.put("payState", payState + "");

            listener.onCallback(payState, "充值实名制验证返回", retParams);
        }
    }

    @Override
    public void onFail(String msg) {

        if (listener != null) {
            SsjjFNParams retParams = new SsjjFNParams();
            // On failure the code is -1, but payState still carries the STATE_ALLOW_PAY constant.
            retParams.put("payState", RealNameManager.STATE_ALLOW_PAY + "");

            listener.onCallback(-1, "网络等原因校验失败", retParams);
        }

    }
}
