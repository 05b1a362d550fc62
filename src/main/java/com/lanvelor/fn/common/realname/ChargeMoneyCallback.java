/*
 * Turns a charge-check result into either an immediate allow-pay answer or a limit dialog whose
 * text comes from configured tips. Only a status of 0 leads to the dialog. The tip is picked by
 * limitType and may contain the charge amount.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.data.ChargeCheckResult;
import com.lanvelor.fn.common.realname.util.LogUtil;

class ChargeMoneyCallback implements RealNameCheckCallback<ChargeCheckResult> {
    final RealNameManager manager;
    final RealNameCheckCallback callback;
    final Context context;
    final int chargeType;
    final int pageType;

    ChargeMoneyCallback(final RealNameManager manager, final RealNameCheckCallback callback, final Context context, final int chargeType, final int pageType) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.chargeType = chargeType;
        this.pageType = pageType;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(ChargeCheckResult result) {
        int type = result.status;
        // Any status other than 0 allows payment; for example, status 1 and status 5 both return
        // STATE_ALLOW_PAY.
        if ((type == 1) || (type != 0)) {
            callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
            return;
        }

        RealNameCore config = null;

        // A limitType outside 1, 2, -2 and 3 keeps tip at this initial value, and the dialog below
        // is still shown.
        String tip = "";
        // limitType values 1, 2, -2 and 3 select tip indexes 10, 11, 7 and 9.
        if (result.limitType == 1) {
            config = RealNameCore.getInstance();
            tip = config.getTips(10);
        } else if (result.limitType == 2) {
            config = RealNameCore.getInstance();
            tip = config.getTips(11);
        } else if (result.limitType == -2) {
            config = RealNameCore.getInstance();
            tip = config.getTips(7);
        } else if (result.limitType == 3) {
            config = RealNameCore.getInstance();
            tip = config.getTips(9);
        }

        // A negative amount is clamped to zero before display, so -5 becomes 0. The clamped value
        // is also written back into result.
        result.chargeMoney = (result.chargeMoney < 0) ? 0 : result.chargeMoney;

        // The {charge_money} placeholder is replaced with the clamped amount; for example, an
        // amount of 30 puts 30 in its place.
        if (tip.contains("{charge_money}")) {
            tip = tip.replace("{charge_money}", result.chargeMoney + "");
        }

        manager.showLimitDialog(context, chargeType, pageType, "", tip, callback);
    }

    @Override
    public void onFail(String errMsg) {
        LogUtil.error("");
        callback.onFail(errMsg);
    }
}
