/*
 * Receives the integer outcome of a login real-name check and picks the next step. A
 * LOGIN_REAL_NAME_CACEL result hands the current status to handleChenMi. Result 1 with core status
 * 4 re-runs handleRealNameStatus for the stored context and type. Failures and any other results
 * lead to no action.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;

class LoginStateCallback implements RealNameCheckCallback<Integer> {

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
            manager.handleChenMi(RealNameCore.getInstance().getStatus());
        else if ((1 == result.intValue()) && RealNameCore.getInstance().getStatus().status == 4) {
            manager.handleRealNameStatus(context, type, RealNameCore.getInstance().getStatus());
        }
    }

    @Override
    public void onFail(String s) {

    }
}
