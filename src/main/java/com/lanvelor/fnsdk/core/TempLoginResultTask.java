/*
 * Handles the reply of the temp login request. Unless the task was cancelled, it ends the temp
 * login and hides the loading dialog. Then, if a listener is set, it either saves the returned
 * tempUid and tempName into the manager's tempUser and reports code 0 with temp_uid and temp_name,
 * or it reports code 1. Automatic temp login is turned on only on success and off on each failure
 * branch.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.entity.NetData;

import org.json.JSONObject;

class TempLoginResultTask extends SsjjFNLogManager.TempLoginTask {
    final Activity activity;
    final SsjjFNListener listener;
    final SsjjFNTempManager.TempUser tempUser;
    final SsjjFNTempManager manager;

    TempLoginResultTask(SsjjFNTempManager ssjjFNTempManager, SsjjFNLogManager ssjjFNLogManager, Context context, String tempUid, SsjjFNListener ssjjFNListener, Activity activity, SsjjFNTempManager.TempUser tempUser) {
        // The enclosing SsjjFNLogManager instance is needed because TempLoginTask is an inner
        // class.
        ssjjFNLogManager.super(context, tempUid);
        this.manager = ssjjFNTempManager;
        this.listener = ssjjFNListener;
        this.activity = activity;
        this.tempUser = tempUser;
    }

    @Override 
    protected void onResult(String result) {
        SsjjFNListener ssjjFNListener;
        String errorText;
        if (this.cancelled) {
            return;
        }
        this.manager.cancelTempLogin();
        FNDialog.getInstance().hideLoadingDialog();
        if (this.listener == null) {
            return;
        }
        // A null result means the request itself failed, and errMsg is added in parentheses when
        // it is not blank.
        if (result == null) {
            this.manager.sendTempEvent("temp_login_req_err");
            if (this.errMsg == null || this.errMsg.trim().length() <= 0) {
                errorText = "登录请求有误";
            } else {
                errorText = "登录请求有误 (" + this.errMsg + ")";
            }
            this.manager.setTempAuto(this.activity, false);
            ssjjFNListener = this.listener;
        } else {
            NetData parse = NetData.parse(result);
            if (parse != null) {
                String msg = parse.msg;
                String tempUid = "";
                String tempName = "";
                // The data field is parsed only for code 1. A parse error is logged and leaves
                // tempUid empty, so it falls into the failure branch below.
                if (parse.code == 1) {
                    try {
                        JSONObject json = new JSONObject(parse.data);
                        tempUid = json.getString("tempUid");
                        if (json.has("tempName")) {
                            tempName = json.getString("tempName");
                        }
                    } catch (Throwable th) {
                        LogUtil.e("err: " + th.getMessage());
                    }
                }
                // Example: code 0 with an empty msg gives the fallback empty-uid text and callback
                // code 1, while a non-blank msg is passed on as it is.
                if (tempUid == null || tempUid.trim().length() == 0) {
                    String failMsg = msg;
                    if (failMsg == null || failMsg.trim().length() == 0) {
                        failMsg = "生成uid为空";
                    }
                    this.manager.setTempAuto(this.activity, false);
                    this.listener.onCallback(1, "" + failMsg, null);
                    return;
                }
                // The tempUser that was passed in is reused, so fields not set here, such as
                // hasBind, are kept. A new one is made only if none was given.
                this.manager.tempUser = this.tempUser;
                if (this.manager.tempUser == null) {
                    this.manager.tempUser = new SsjjFNTempManager.TempUser();
                }
                this.manager.tempUser.tempUid = tempUid;
                this.manager.tempUser.tempName = tempName;
                // It is saved with ctx, the context given to the base task, rather than with the
                // activity.
                this.manager.saveTempUser(this.ctx, this.manager.tempUser);
                SsjjFNParams ssjjFNParams = new SsjjFNParams();
                ssjjFNParams.add("temp_uid", tempUid);
                ssjjFNParams.add("temp_name", tempName);
                this.manager.sendTempEvent("temp_login_succ");
                this.manager.setTempAuto(this.activity, true);
                this.listener.onCallback(0, "" + msg, ssjjFNParams);
                return;
            }
            this.manager.setTempAuto(this.activity, false);
            this.manager.sendTempEvent("temp_login_ret_err");
            ssjjFNListener = this.listener;
            // This is reached when the reply cannot be parsed, so the raw reply is shown in the
            // error text.
            errorText = "请求返回有误：" + result;
        }
        ssjjFNListener.onCallback(1, errorText, null);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
