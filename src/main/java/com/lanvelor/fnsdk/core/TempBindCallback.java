/*
 * Handles the result of verifying an account that the guest player wants to bind. A verified,
 * unbound account starts the bind check through the manager's checkBindListener. A verified
 * account already bound to the same guest uid is accepted on the spot. All other outcomes report
 * failure and restart the bind login. It reads and writes the temp manager's shared state
 * (loginTag, bindUid, tempUser, oauthData) and uses its current activity for all dialogs and
 * toasts.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.FNOauthData;

class TempBindCallback implements SsjjFNListener {

    final SsjjFNTempManager manager;

    TempBindCallback(SsjjFNTempManager m) {
        manager = m;
    }

    @Override
    public void onCallback(int nErrorCode, String sMsg, SsjjFNParams params) {
        // Any loading dialog is hidden first, because the unbound branch opens a new binding
        // dialog.
        FNDialog.getInstance().hideLoadingDialog();
        String oauthStr = params.get("oauthStr");

        FNOauthData oauthData = new FNOauthData(oauthStr);
        if (oauthData.isUidAvail()) {
            // The raw oauth string is kept as the login tag as soon as the uid is valid, before it
            // is known whether binding will succeed.
            manager.loginTag = oauthStr;

            LogUtil.i("登录验证成功");
            if (!oauthData.hasBind()) { // 账号无绑定
                manager.sendTempEvent("temp_bind_oauth_succ");

                final String targetUid = oauthData.uid;
                manager.bindUid = targetUid;
                if (manager.tempUser != null) {
                    FNDialog.getInstance().showLoadingDialog(manager.currentActivity, "绑定中...",
                            new BindProgressCancelListener(TempBindCallback.this));

                    if (manager.checkBindListener != null) {
                        manager.checkBindListener.onCheckBind(manager.tempUser.tempUid, targetUid);

                    } else { // 未设置检查绑定的监听器，则直接返回成功
                        LogUtil.e("蜂鸟绑定接口未接好，未调用 SsjjFNSDK.getInstance().setCheckBindListener(listener)");
                        // With no listener, the check counts as passed with an empty message, so
                        // binding proceeds as if the game had approved it.
                        manager.onSetCheckBindResult(true, "");
                    }

                } else {
                    manager.runBindLogin(manager.currentActivity);
                    Toast.makeText(manager.currentActivity, "绑定失败：游客未登录", Toast.LENGTH_SHORT).show();
                }
                // Returns so the unbound path never reaches the runBindLogin call at the end. When
                // a guest exists, the outcome arrives through the check-bind result instead.
                return;

            } else { // 该帐号有绑定
                manager.sendTempEvent("temp_bind_oauth_succ_but_has_bind");
                LogUtil.i("该帐号有绑定");
                String alertMsg = FNMsg.MSG_OAUTH_HAS_BIND;

                if (manager.tempUser != null && manager.tempUser.tempUid != null
                        && manager.tempUser.tempUid.equals(oauthData.uid)) {
                    LogUtil.i("该帐号有绑定，直接设置绑定成功，不用重新绑定");
                    Toast.makeText(manager.currentActivity, "绑定成功", Toast.LENGTH_SHORT).show();

                    manager.tempUser.hasBind = true;
                    manager.saveTempUser(manager.currentActivity, manager.tempUser);

                    // The stored oauth data presents the guest identity (code 1, guest uid and
                    // name) and flags it as a temp user. It keeps the verified account's uid and
                    // name as rawUid and rawName.
                    manager.oauthData = new FNOauthData();
                    manager.oauthData.code = 1;
                    manager.oauthData.msg = "";
                    manager.oauthData.uid = manager.tempUser.tempUid;
                    manager.oauthData.name = manager.tempUser.tempName;
                    manager.oauthData.rawUid = oauthData.uid;
                    manager.oauthData.rawName = oauthData.name;
                    manager.oauthData.isTempUser = true;

                    return;
                }

                LogUtil.i("绑定失败：" + alertMsg);
                FNDialog.showConfirmDialog(manager.currentActivity, "温馨提示", "绑定失败：" + alertMsg, "知道了");
            }

        } else { // 验证失败
            manager.sendTempEvent("temp_bind_oauth_err", sMsg);
            LogUtil.i("登录验证失败：" + sMsg);
            FNDialog.showConfirmDialog(manager.currentActivity, "温馨提示", "绑定失败：" + sMsg, "知道了");
        }

        manager.runBindLogin(manager.currentActivity);
    }
}
