package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ChatUnityApi;
import com.lanvelor.fn.common.realname.core.data.RealNameInfo;

class ChargeCheckCallback implements ChatUnityApi<RealNameInfo> {

    final RealNameManager manager;
    final ChatUnityApi callback;
    final Context context;
    final Integer userId;
    final int pageType;

    ChargeCheckCallback(final RealNameManager manager, final ChatUnityApi callback, final Context context, final Integer userId, final int pageType) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.userId = userId;
        this.pageType = pageType;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(RealNameInfo limitInfo) {
        if ((limitInfo.antiAddiction == 0) || (limitInfo.antiAddiction != 1)) {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
            return;
        }
        if (limitInfo.authStatus == 4) {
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
