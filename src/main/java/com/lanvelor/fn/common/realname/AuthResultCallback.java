/*
 * Handles the result of the real-name query that runs after a successful save. It shows a success
 * dialog, reports and logs the login state, and starts or stops ChenMi according to the returned
 * addiction flag. It then resumes the flow that asked for verification. All context comes through
 * the owning SaveResultCallback: its manager and its request fields from, mode, money and
 * callBack.
 */
package com.lanvelor.fn.common.realname;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;
import com.lanvelor.fn.common.realname.util.LogUtil;

class AuthResultCallback implements RealNameCheckCallback<RealNameStatus> {
    final SaveResultCallback parent;

    AuthResultCallback(SaveResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(RealNameStatus authResult) {
        AuthTipDialog tipDlg = new AuthTipDialog(this, parent.manager.context);
        tipDlg.setStyle(1);

        String contentMsg = "您的实名认证信息已认证成功！";
        // Award tips are appended on a new line only when the manager allows them. The minor
        // warning below is appended after them.
        if (parent.manager.isShowAwardTips()) {
            contentMsg = contentMsg + "\n" + RealNameCore.getInstance().getConfig().awardInfo.tips;
        }


        if (RealNameCore.getInstance().isMinor()) {
            contentMsg = contentMsg + "\n由于您的身份为：<font color='#ff0000'>未成年人</font>，会受到防沉迷相关限制";
        }
        tipDlg.setTitle("").setMessage(contentMsg);

        tipDlg.show();

        parent.manager.reportState(1);
        parent.manager.logLogin(authResult.loginState);

        if (!RealNameCore.getInstance().isAntiAddictionClosed()) { //先判断接口是否要求关闭防沉迷功能
            if (parent.manager.shouldShowChenMi(parent.manager.context)) {
                parent.manager.startChenMi();
            }
            // An addiction of 1 opens and flushes a ChenMi session and 0 stops ChenMi. Other
            // values neither start a session nor stop ChenMi.
            if (authResult.addiction == 1) {
                parent.manager.startChenMiSession();
                parent.manager.flushChenMi();
            } else if (authResult.addiction == 0) {
                LogUtil.info("===用户不受防沉迷限制===");
                ChenMiManager.getInstance2().stop();
            }
        } else {
            ChenMiManager.getInstance2().stop();
        }


        // Resumes the original request by its from field, compared case-insensitively. For pay,
        // payment is rechecked with the request's mode and money; chenmi and login report 1 to the
        // callback. Any other source gets no callback here.
        if ("pay".equalsIgnoreCase(parent.request.from)) {
            parent.manager.handlePayCheck(parent.manager.context, parent.request.mode, parent.request.money, parent.request.callBack, RealNameCore
                    .getInstance().getConfig().payLimitMode);
        } else if ("chenmi".equalsIgnoreCase(parent.request.from)) {
            if (parent.request.callBack != null) {
                parent.request.callBack.onSuccess(1);
            }
        } else if ("login".equalsIgnoreCase(parent.request.from) &&
                (parent.request.callBack != null)) {
            parent.request.callBack.onSuccess(1);
        }
    }

    @Override
    public void onFail(String errMsg) {
        // A failed query only forwards the message to the requester; nothing is shown or reported.
        if (parent.request.callBack != null) {
            parent.request.callBack.onFail(errMsg);
        }
    }
}
