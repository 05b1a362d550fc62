/*
 * Turns the result of an update check into manager state and public callback codes. Each call
 * first logs an UPDATE_CF event with the code, message, result and request URL. When there is an
 * update, the code picks a patch or full model from the FNDownloadItem, stores the item and
 * prepares the update. It opens the install prompt at once if the APK is ready, then reports
 * HAS_FORCE_UPDATE or HAS_NORMAL_UPDATE with the item's details. Failures are reported as
 * CHECK_UPDATE_FAIL with a param_code.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;

class UpdateCheckCallback implements SsjjFNListener {

    final FNUpdateManager2 manager;
    final boolean forceNormalUpdate;
    final Activity activity;
    final SsjjFNListener listener;

    /**
     * The listener is only null-checked, and only in the has-update branch; the report itself goes
     * through manager.notifyCallback.
     */
    UpdateCheckCallback(FNUpdateManager2 manager, boolean forceNormalUpdate, Activity activity, SsjjFNListener listener) {
        this.manager = manager;
        this.forceNormalUpdate = forceNormalUpdate;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        // These defaults stay empty when params is null, so the event below still has a value for
        // each of its four fields.
        String result = "";
        String requestUrl = "";
        if (params != null) {
            result = params.get("result");
            requestUrl = params.get("request_url");
        }
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UPDATE_CF, CustomEventValueUtils.getEventValue(CustomEventValueUtils.getElementValue("code",
                "" + code), CustomEventValueUtils.getElementValue("msg", msg), CustomEventValueUtils.getElementValue("fg", result), CustomEventValueUtils.getElementValue("url", requestUrl)));
        SsjjFNParams errorParams;
        if (code == FNUpdateManager2.CODE_CHECK_HAS_UPDATE) {
            String errorMsg;
            // A has-update code with no params, or with no item, is treated as a failure and falls
            // through to the param_code -3 report below.
            if (params == null) {
                errorMsg = "\u63a5\u53e3data\u53c2\u6570\u4e3a\u7a7a";
                Log.e("fnsdk", "\u83b7\u53d6\u66f4\u65b0\u4fe1\u606f\u5931\u8d25\uff0cmsg: " + errorMsg);
                errorParams = new SsjjFNParams();
            } else {
                // The item arrives as an object under the key item, not as a string.
                FNDownloadItem downloadItem = (FNDownloadItem) params.getObj("item");
                if (downloadItem == null) {
                    errorMsg = "\u8bf7\u539f\u6837\u56de\u4f20data\u53c2\u6570";
                    Log.e("fnsdk", "\u83b7\u53d6\u66f4\u65b0\u4fe1\u606f\u5931\u8d25\uff0cmsg: " + errorMsg);
                    errorParams = new SsjjFNParams();
                } else {
                    // The type is reset before isPatchMode is read, so this flag decides which
                    // model is built.
                    if (this.forceNormalUpdate) {
                        LogUtil.i("Foces to use normal update");
                        downloadItem.setPatchMode(0);
                    }
                    // The model and the item are both set on the manager before prepareUpdate is
                    // called.
                    boolean isSmart = downloadItem.isPatchMode();
                    LogUtil.i("Is smart update ? " + isSmart);
                    int resultCode;
                    if (isSmart) {
                        this.manager.updateModel = new FNSmartUpdateModel();
                    } else {
                        this.manager.updateModel = new FNUpdateModel();
                    }
                    FNUpdateManager2 updateManager = this.manager;
                    updateManager.downloadItem = downloadItem;
                    updateManager.prepareUpdate(this.activity, downloadItem);
                    // A ready APK moves the dialog to STATE_FINISH and opens the install prompt
                    // before the listener hears of the update.
                    if (downloadItem.isApkReady(true)) {
                        this.manager.setState(FNUpdateDialog.STATE_FINISH);
                        this.manager.showInstall(downloadItem.getNewApk());
                    }
                    // Without a listener the method returns without any report, though the install
                    // prompt above may already be showing.
                    if (this.listener != null) {
                        SsjjFNParams resultParams = new SsjjFNParams();
                        String url = downloadItem.getDownloadUrl();
                        String desc = downloadItem.getUpdateDesc();
                        // size and isForce are built from a number and a boolean, so the isEmpty
                        // checks never blank them.
                        String size = "" + downloadItem.getTotalSize();
                        String isForce = "" + downloadItem.isForceUpdate();
                        String md5 = downloadItem.getNewApkMd5();
                        String version = downloadItem.getVersionName();
                        resultParams.put("url", TextUtils.isEmpty(url) ? "" : url);
                        resultParams.put("desc", TextUtils.isEmpty(desc) ? "" : desc);
                        resultParams.put("size", TextUtils.isEmpty(size) ? "" : size);
                        resultParams.put("isForce", "" + isForce);
                        resultParams.put("md5", TextUtils.isEmpty(md5) ? "" : md5);
                        resultParams.put("version", TextUtils.isEmpty(version) ? "" : version);
                        FNUpdateManager2 callbackManager = this.manager;
                        if (downloadItem.isForceUpdate()) {
                            resultCode = FNUpdateManager.HAS_FORCE_UPDATE;
                        } else {
                            resultCode = FNUpdateManager.HAS_NORMAL_UPDATE;
                        }
                        callbackManager.notifyCallback(resultCode, "", resultParams);
                        return;
                    } else {
                        return;
                    }
                }
            }
            // Reached only from the two missing-data cases; errorMsg holds the text set there.
            errorParams.put("param_code", "-3");
            errorParams.put("param_msg", errorMsg);
            this.manager.notifyCallback(FNUpdateManager.CHECK_UPDATE_FAIL, errorMsg, errorParams);
        } else if (code == FNUpdateManager2.CODE_CHECK_NO_UPDATE) {
            FNSmartUpdateMgr.getInstance().checkAndDeleteSaveFile(this.activity);
            this.manager.notifyCallback(FNUpdateManager.NO_UPDATE, "", new SsjjFNParams());
        } else if (code == FNUpdateManager2.CODE_CHECK_UPDATE_FAILED) {
            // A failed check uses param_code -4, while an exception uses -3, the same code as
            // missing data; both turn a null message into an empty string.
            if (msg == null) {
                msg = "";
            }
            errorParams = new SsjjFNParams();
            errorParams.put("param_code", "-4");
            errorParams.put("param_msg", msg);
            this.manager.notifyCallback(FNUpdateManager.CHECK_UPDATE_FAIL, msg, errorParams);
        } else if (code == FNUpdateManager2.CODE_CHECK_UPDATE_EXCEPTION) {
            String exceptionMsg = msg == null ? "" : msg;
            SsjjFNParams exceptionParams = new SsjjFNParams();
            exceptionParams.put("param_code", "-3");
            exceptionParams.put("param_msg", exceptionMsg);
            this.manager.notifyCallback(FNUpdateManager.CHECK_UPDATE_FAIL, exceptionMsg, exceptionParams);
        }
    }
}
