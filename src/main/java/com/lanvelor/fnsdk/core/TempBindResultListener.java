/*
 * Handles the outcome of binding a temporary user. On code 0 it reports success, marks tempUser as
 * bound and saves it, and when a loginTag exists it rebuilds oauthData from the temp uid and name
 * plus the raw uid and name read from loginTag, then turns automatic temp login off. On any other
 * code it reports the failure, shows a confirm dialog and calls runBindLogin again.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.FNOauthData;

class TempBindResultListener implements SsjjFNListener {
    final SsjjFNTempManager manager;

    TempBindResultListener(SsjjFNTempManager ssjjFNTempManager) {
        this.manager = ssjjFNTempManager;
    }

    @Override // com.lanvelor.fnsdk.core.SsjjFNListener
    public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
        // The loading dialog is hidden first, whatever the outcome.
        FNDialog.getInstance().hideLoadingDialog();
        if (code == 0) {
            this.manager.sendTempEvent("temp_bind_do_succ");
            Toast.makeText(this.manager.currentActivity, "绑定成功", Toast.LENGTH_SHORT).show();
            this.manager.tempUser.hasBind = true;
            this.manager.saveTempUser(this.manager.currentActivity, this.manager.tempUser);
            if (this.manager.loginTag != null) {
                // boundData is built from loginTag to supply the bound account's raw uid and name.
                FNOauthData boundData = new FNOauthData(this.manager.loginTag);
                this.manager.oauthData = new FNOauthData();
                this.manager.oauthData.code = 1;
                this.manager.oauthData.msg = "";
                this.manager.oauthData.uid = this.manager.tempUser.tempUid;
                this.manager.oauthData.name = this.manager.tempUser.tempName;
                this.manager.oauthData.rawUid = boundData.uid;
                this.manager.oauthData.rawName = boundData.name;
                this.manager.oauthData.isTempUser = true;
                this.manager.setTempAuto(this.manager.currentActivity, false);
            }
        } else {
            this.manager.sendTempEvent("temp_bind_do_fail", "(" + code + ")" + msg);
            FNDialog.showConfirmDialog(this.manager.currentActivity, "温馨提示", "绑定失败：" + msg, "知道了");
            this.manager.runBindLogin(this.manager.currentActivity);
        }
    }
}
