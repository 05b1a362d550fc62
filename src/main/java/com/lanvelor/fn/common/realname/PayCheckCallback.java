package com.lanvelor.fn.common.realname;

import com.lanvelor.fn.common.realname.core.ChatUnityApi;
import com.lanvelor.fn.common.realname.core.RealNameCore;

class PayCheckCallback implements ChatUnityApi<Integer> {
    final RealNameManager manager;
    final int payType;
    final ChatUnityApi callback;

    PayCheckCallback(final RealNameManager manager, final int payType, final ChatUnityApi callback) {
        this.manager = manager;
        this.payType = payType;
        this.callback = callback;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(Integer state) {
        manager.handlePayCheck(manager.context, state, payType, callback, RealNameCore.getInstance().getConfig()
                .payLimitMode);
    }

    @Override
    public void onFail(String errMsg) {
        callback.onFail(errMsg);
    }
}
