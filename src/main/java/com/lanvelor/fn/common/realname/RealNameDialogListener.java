/*
 * Answers the real-name dialog's buttons for one request, keeping the origin, scene, level and
 * final callback given by the manager. Later maps each origin to a result code or, for payments,
 * to another pay dialog. Save validates the name and ID number locally, then submits through
 * RealNameCore with an AuthResultCallback2, which reads these same fields to finish the flow.
 * Forget-password and about delegate to the manager and core.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.ui.RealNameDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.util.ToastUtil;
import com.lanvelor.fn.common.realname.util.ValidateUtil;

//RealNameDialog的回调
class RealNameDialogListener implements RealNameDialog.Listener {

    final RealNameManager manager;

    final Context context;
    /**
     * Compared case-insensitively here and in the result callbacks; in onLaterClick, a value other
     * than pay, chenmi or login leads to no callback call.
     */
    final String from;
    final int scene;
    final int level;
    final RealNameCheckCallback callback;

    RealNameDialogListener(RealNameManager manager, Context context, String from, int scene, int level, RealNameCheckCallback callback) {
        this.manager = manager;
        this.context = context;
        this.from = from;
        this.scene = scene;
        this.level = level;
        this.callback = callback;
    }

    @Override
    public void onLaterClick() {
        LogUtil.info("chenmi", "from:" + from);
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");
        if ("pay".equalsIgnoreCase(from)) { //支付触发
            LogUtil.info(scene + "============1================" + RealNameCore.getInstance().getStatus().addiction);
            // Payment is gated when scene is 2 or the user is marked addiction 1. For example,
            // scene 1 with addiction 0 is allowed at once with STATE_ALLOW_PAY.
            if (scene == 2 || RealNameCore.getInstance().getStatus().addiction == 1) {
                if (RealNameManager.needAuth(manager.context)) { //需要认证
                    // A temporarily authenticated user is sent to the formal pay dialog; otherwise
                    // a pay dialog with guide tip 7 is shown. Both paths return without answering
                    // the callback here.
                    boolean isTemp = RealNameManager.getIsTemp(manager.context);
                    if (isTemp) {//已临时认证，去正式认证
                        manager.showPayDialog(manager.context, scene, level, "pay", callback);
                        return;
                    }

                    String guide = RealNameCore.getInstance().getTips(7);
                    manager.showPayDialogWithCallback(context, scene, level, "", guide, callback);
                    return;
                } else {
                    // No authentication is needed but payment is still gated, so the caller is
                    // told payment is not allowed.
                    callback.onSuccess(RealNameManager.STATE_AGE_NOT_ALLOW_PAY);
                }
            } else {
                callback.onSuccess(RealNameManager.STATE_ALLOW_PAY);
            }
        } else if ("chenmi".equalsIgnoreCase(from)) { //防沉迷
            callback.onSuccess(RealNameManager.CHEN_MI_CANCEL_REAL_NAME);
        } else if ("login".equalsIgnoreCase(from)) {
            callback.onSuccess(RealNameManager.LOGIN_REAL_NAME_CACEL);
        }
    }

    @Override
    public void onSaveClick(RealNameDialog dialog, String name, String idCard) {
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_CLICK, "");
        // Checks run in a fixed order and stop at the first failure: empty name, empty ID, invalid
        // name, ID format message, then invalid ID. Each failure toasts, focuses an input and logs
        // SAVE_FAIL.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(dialog.getActivityContext().getApplicationContext(), "");
            dialog.nameInput.requestFocus();

            YDLogManager.getInstance().logEvent(
                    "realname", YDLogManager.EventAction.SAVE_FAIL,
                    "输入姓名为空");
            return;
        }

        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.show(dialog.getActivityContext().getApplicationContext(), "");

            YDLogManager.getInstance().logEvent(
                    "realname", YDLogManager.EventAction.SAVE_FAIL,
                            "输入身份证为空"
                    );
            dialog.idCardInput.requestFocus();
            return;
        }

        if (!ValidateUtil.isValidName(name)) {
            ToastUtil.show(dialog.getActivityContext().getApplicationContext(),
                    "");
            dialog.nameInput.requestFocus();

            YDLogManager.getInstance().logEvent(
                    "realname", YDLogManager.EventAction.SAVE_FAIL,
                    "");
            return;
        }

        // checkIdCard returns an error text, empty when the number passes, and that text becomes
        // the toast.
        String validate = ValidateUtil.checkIdCard(idCard);
        if (!TextUtils.isEmpty(validate)) {
            ToastUtil.show(dialog.getActivityContext().getApplicationContext(), validate);
            dialog.idCardInput.requestFocus();

            YDLogManager.getInstance().logEvent(
                    "realname", YDLogManager.EventAction.SAVE_FAIL,
                    "");
            return;
        }

        if (ValidateUtil.isInvalidIdCard(idCard)) {
            ToastUtil.show(dialog.getActivityContext().getApplicationContext(),
                    "");
            dialog.nameInput.requestFocus();

            YDLogManager.getInstance().logEvent(
                    "realname", YDLogManager.EventAction.SAVE_FAIL,
                    "");
            return;
        }

        LogUtil.info("");
        // Passing this listener and the dialog lets the result callback toggle loading, dismiss
        // the dialog and reach the origin fields.
        RealNameCore.getInstance().submitRealName(context, name, idCard, new AuthResultCallback2(this, dialog));
    }

    @Override
    public void onForgetPassword() {
        manager.switchUser();
    }

    @Override
    public void onAbout() {
        RealNameCore.getInstance().showAbout();
    }

    @Override
    public boolean isShowAbout() {

        return RealNameCore.getInstance().isShowAbout();

    }
}
