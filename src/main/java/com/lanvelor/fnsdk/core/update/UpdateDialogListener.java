/*
 * Connects the buttons of the main update dialog to FNUpdateManager2. Each handler first logs a
 * UI_ACTION event naming the button. It then pauses the model, closes or cancels the update,
 * starts or resumes the download, or opens customer support. Starting a download also logs
 * DOWN_START and reports START_FORCE_UPDATE or START_NORMAL_UPDATE.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;

class UpdateDialogListener implements FNUpdateDialog.FNUpdateDialogListener {

    final FNUpdateManager2 manager;

    UpdateDialogListener(FNUpdateManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onPause() {
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UI_ACTION, CustomEventValueUtils.getElementValue("action", "click_pause"));
        // A pause that comes before any model is set only logs the event.
        if (this.manager.updateModel != null) {
            this.manager.updateModel.stopDownload();
        }
    }

    @Override
    public void onClose() {
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UI_ACTION, CustomEventValueUtils.getElementValue("action", "click_close"));
        this.manager.closeUpdate(this.manager.context);
    }

    @Override
    public void onStartDownload(boolean isForce) {
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UI_ACTION, CustomEventValueUtils.getElementValue("action", "click_start_download"));
        // The element key includes the trailing colon as written, so it is logged as isforce:
        // rather than isforce.
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.DOWN_START, CustomEventValueUtils.getElementValue("isforce:", "" + isForce));
        // The download starts before the start code is reported, with the same true, true
        // arguments used by onContinueDownload.
        this.manager.startDownload(true, true);
        if (isForce) {
            this.manager.notifyCallback(FNUpdateManager.START_FORCE_UPDATE, "", new SsjjFNParams());
        } else {
            this.manager.notifyCallback(FNUpdateManager.START_NORMAL_UPDATE, "", new SsjjFNParams());
        }
    }

    @Override
    public void onCancelUpdate() {
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UI_ACTION, CustomEventValueUtils.getElementValue("action", "click_cancel_update"));
        this.manager.requestCancelUpdate(this.manager.context);
    }

    @Override
    public void onContinueDownload() {
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UI_ACTION, CustomEventValueUtils.getElementValue("action", "click_continue_download"));
        this.manager.startDownload(true, true);
    }

    @Override
    public void onKeFu() {
        FNUpdateEventMgr.getInstance().logEvent(this.manager.context, FNUpdateEventMgr.EventName.UI_ACTION, CustomEventValueUtils.getElementValue("action", "click_ke_fu"));
        // Support opens only when an item exists. A getKfQQ value takes priority over getKfUrl,
        // and if neither is set the tap only logs the event.
        if (this.manager.downloadItem != null) {
            final SsjjFNParameters fnParams;
            if (!TextUtils.isEmpty(this.manager.downloadItem.getKfQQ())) {
                // The manager's context is cast to Activity here and below, so this path needs an
                // Activity context.
                com.lanvelor.fnsdk.core.UpdateUtil.openOcsQQ((Activity) this.manager.context, this.manager.downloadItem.getKfQQ());
            } else if (!TextUtils.isEmpty(this.manager.downloadItem.getKfUrl())) {
                // game_id and the common fields from SsjjFNLogManager are combined with getKfUrl
                // by SsjjFNUtility.toUrl, and the result is opened in a web view.
                fnParams = new SsjjFNParameters();
                fnParams.add("game_id", SsjjFNLogManager.fnGameId);
                fnParams.add(SsjjFNLogManager.getInstance().fillCommonAll());
                final String url = SsjjFNUtility.toUrl(this.manager.downloadItem.getKfUrl(), fnParams);
                FNPolicyManager.getInstance().showWebViewByUrl((Activity) this.manager.context, url, true);
            }
        }
    }
}
