/*
 * Receives the reply of the temp bind request started through SsjjFNLogManager and reports it to a
 * listener. Unless the task was cancelled, it ends the bind login and hides the loading dialog. It
 * then sends an event and a callback for each case: a null reply, an unparsable reply, code 1, and
 * any other code. The callback carries code 0 for success and 1 otherwise.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.entity.NetData;

class TempBindResultTask extends SsjjFNLogManager.TempBindTask {
    final SsjjFNListener listener;
    final String uid;
    final SsjjFNTempManager manager;

    TempBindResultTask(SsjjFNTempManager ssjjFNTempManager, SsjjFNLogManager ssjjFNLogManager, Context context, String requestTempUid, String bindUid, SsjjFNListener ssjjFNListener, String tempUid) {
        // This is a qualified super call, because TempBindTask is an inner class of
        // SsjjFNLogManager and needs an enclosing instance.
        ssjjFNLogManager.super(context, requestTempUid, bindUid);
        this.manager = ssjjFNTempManager;
        this.listener = ssjjFNListener;
        this.uid = tempUid;
    }

    @Override 
    protected void onResult(String result) {
        String errorText;
        // A cancelled task does nothing at all, so it does not even hide the loading dialog.
        if (this.cancelled) {
            return;
        }
        this.manager.cancelBindLogin();
        FNDialog.getInstance().hideLoadingDialog();
        if (this.listener == null) {
            return;
        }
        if (result == null) {
            // Example: an errMsg of "timeout" adds " (timeout)" to the text, while a null or blank
            // errMsg leaves the bare text.
            if (this.errMsg == null || this.errMsg.trim().length() <= 0) {
                errorText = "请求有误";
            } else {
                errorText = "请求有误 (" + this.errMsg + ")";
            }
            this.manager.sendTempEvent("temp_bind_fail_req_err", this.errMsg);
            this.listener.onCallback(1, errorText, null);
            return;
        }
        NetData parse = NetData.parse(result);
        if (parse == null) {
            this.manager.sendTempEvent("temp_bind_fail_ret_err");
            this.listener.onCallback(1, "返回有误", null);
        } else if (parse.code == 1) {
            this.manager.sendTempEvent("temp_bind_succ");
            SsjjFNTempManager.TempUser tempUser = new SsjjFNTempManager.TempUser();
            tempUser.tempUid = this.uid;
            tempUser.hasBind = true;
            tempUser.bindType = this.manager.bindLoginType;
            this.listener.onCallback(0, "" + parse.msg, null);
        } else {
            this.manager.sendTempEvent("temp_bind_fail", "(" + parse.code + ")" + parse.msg);
            this.listener.onCallback(1, "" + parse.msg, null);
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
