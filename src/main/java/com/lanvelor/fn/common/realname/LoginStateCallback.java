package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.Callback;
import com.lanvelor.fn.common.realname.core.RealNameCore;

class LoginStateCallback implements Callback<Integer> {

    final RealNameManager manager;
    final Context context;
    final int type;

    LoginStateCallback(RealNameManager manager, Context context, int type) {
        this.manager = manager;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Integer result) {
        /***************处理防沉迷******************/
        if (result != null && result.intValue() == RealNameManager.LOGIN_REAL_NAME_CACEL)
            manager.handleChenMi(RealNameCore.getInstance().getCheckResult());
        else if ((1 == result.intValue()) && RealNameCore.getInstance().getCheckResult().state == 4) {
            manager.handleVisitorResult(context, type, RealNameCore.getInstance().getCheckResult());
        }
    }

    @Override
    public void onFail(String s) {

    }
}
