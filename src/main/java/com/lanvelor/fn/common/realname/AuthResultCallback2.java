/*
 * Handles the reply to a real-name submission made by RealNameDialogListener.onSaveClick. onStart
 * shows the dialog's loading state, onSuccess hides it, and onSuccess then branches on
 * result.status. Status 0 logs a save failure and toasts the server message. Status 2 closes the
 * dialog, shows a warning and stops ChenMiManager. Status 1 fires the finish event, closes the
 * dialog and queries the real-name status again through AuthSuccessCallback. Request failures go
 * to onFail, which reports to the outer caller's callback.
 */
package com.lanvelor.fn.common.realname;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.auth.AuthResult;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.ui.RealNameDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.util.ToastUtil;

class AuthResultCallback2 implements RealNameCheckCallback<AuthResult> {

    /**
     * The listener that created this callback; it supplies the context, manager, origin string and
     * final callback used below.
     */
    final RealNameDialogListener outer;
    final RealNameDialog dialog;

    AuthResultCallback2(RealNameDialogListener outer, RealNameDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        //开始请求
        if (dialog != null)
            dialog.showLoading();
    }

    @Override
    public void onSuccess(AuthResult result) {
        if (dialog != null)
            dialog.hideLoading();
        // A null result only logs and returns, so the outer callback gets neither onSuccess nor
        // onFail.
        if (result == null) {
            LogUtil.info("==认证返回结果为空==");
            return;
        }

        if (result.status == 0) {
            LogUtil.info("");

            YDLogManager.getInstance().logEvent(
                    "realname", YDLogManager.EventAction.SAVE_FAIL,
                            "");

            String error_msg = "";
            // With no server message the toast text stays the empty default.
            if (!TextUtils.isEmpty(result.message))
                error_msg = result.message;

            ToastUtil.show(outer.context, error_msg);
        } else if (result.status == 2) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_WAIT, "");
            String error_msg = "实名信息提交成功，等待系统认证\n认证结果返回之前，您可正常游戏";
            if (!TextUtils.isEmpty(result.message))
                error_msg = result.message;

            if (dialog != null)
                dialog.dismiss();
            outer.manager.showWarning(outer.context, error_msg);

            ChenMiManager.getInstance2().stop();
        } else if (result.status == 1) {
            outer.manager.sendRealNameFinishEvent();

            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_SUCC, "");

            if (dialog != null)
                dialog.dismiss();

            // Passing this object lets AuthSuccessCallback reach the listener's fields through
            // outer.outer.
            RealNameCore.getInstance().queryRealName(outer.context, new AuthSuccessCallback(this));

            // Only an assi origin is answered here, with onSuccess(1). Pay, chenmi and login
            // origins are answered after the status query, in AuthSuccessCallback.
            if (outer.from.equalsIgnoreCase("assi")) {
                outer.callback.onSuccess(1);
            }
        }
    }

    @Override
    public void onFail(String s) {
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "errMsg:" + s);
        if (dialog != null)
            dialog.hideLoading();

        // The failure reaches the caller first, then the message is toasted.
        outer.callback.onFail(s);
        ToastUtil.show(outer.context, s);
    }
}
