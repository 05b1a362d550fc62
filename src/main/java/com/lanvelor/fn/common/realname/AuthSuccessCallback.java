/*
 * Runs after a successful submission, once the real-name status has been queried again. It shows a
 * non-cancelable success tip, reports state 1 and the login state, and then starts or stops
 * anti-addiction tracking. Finally it answers the original caller according to the listener's from
 * value. Every field is reached through outer.outer, the RealNameDialogListener behind
 * AuthResultCallback2.
 */
package com.lanvelor.fn.common.realname;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.util.LogUtil;

class AuthSuccessCallback implements RealNameCheckCallback<RealNameStatus> {

    final AuthResultCallback2 outer;

    AuthSuccessCallback(AuthResultCallback2 outer) {
        this.outer = outer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(RealNameStatus result) {
        BaseDialog dialog = new SuccessTipDialog(this, outer.outer.context);
        dialog.setStyle(1);

        String text = "您的实名认证信息已认证成功！";

        // The message grows line by line: the base text, then the configured award tips when the
        // manager allows them, then a minor warning with HTML font markup. When all three apply
        // they are joined by two newlines.
        boolean b = outer.outer.manager.isShowAwardTips();
        if (b) {
            text += "\n" + RealNameCore.getInstance().getConfig().awardInfo.tips;
        }

        //是否提示会受到防沉迷限制
        if (RealNameCore.getInstance().isMinor()) {
            //如果是未成年人
            text += "\n由于您的身份为：<font color='#ff0000'>未成年人</font>，会受到防沉迷相关限制";
        }

        dialog.setTitle("").setMessage(text);
        dialog.setCancelable(false);
        dialog.show();

        outer.outer.manager.reportState(1);
        outer.outer.manager.logLogin(result.loginState);

        // With anti-addiction on, addiction 1 starts a session and flushes, 0 stops ChenMiManager,
        // and any other value leaves tracking as the shouldShowChenMi step set it.
        if (!RealNameCore.getInstance().isAntiAddictionClosed()) {
            boolean should = outer.outer.manager.shouldShowChenMi(outer.outer.context);
            if (should) {
                outer.outer.manager.startChenMi();
            }

            if (result.addiction == 1) {
                outer.outer.manager.startChenMiSession();
                outer.outer.manager.flushChenMi();
            } else if (result.addiction == 0) {
                LogUtil.info("===用户不受防沉迷限制===");
                ChenMiManager.getInstance2().stop();
            }
        } else {
            ChenMiManager.getInstance2().stop();
        }

        // A pay origin re-runs the pay check with the configured payLimitMode instead of answering
        // directly. An assi origin was already answered by AuthResultCallback2.
        if (outer.outer.from.equalsIgnoreCase("pay")) {
            outer.outer.manager.handlePayCheck(
                    outer.outer.manager.context, outer.outer.scene, outer.outer.level, outer.outer.callback,
                    RealNameCore.getInstance().getConfig().payLimitMode);
        } else if (outer.outer.from.equalsIgnoreCase("chenmi") || outer.outer.from.equalsIgnoreCase("login")) {
            outer.outer.callback.onSuccess(1);
        }
    }

    @Override
    public void onFail(String msg) {
        outer.outer.callback.onFail(msg);
    }
}
