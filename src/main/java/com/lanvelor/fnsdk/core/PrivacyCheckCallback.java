/*
 * Runs when the privacy tip flow completes. It clears the SDK's dialog manager reference and
 * records that the compliance prompt was shown. It then starts the permission request and init
 * chain with the user's privacy entry and broadcasts the "hegui_sure" event. The error code and
 * message are only logged and do not change the path taken.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

class PrivacyCheckCallback implements PrivacyTipDialogManager.UserPrivacyResultCallback {

    final SsjjFNSDK fnSdk;
    final Activity activity;
    final SsjjFNInitListener initListener;

    PrivacyCheckCallback(SsjjFNSDK fnsdk, Activity act, SsjjFNInitListener il) {
        fnSdk = fnsdk;
        activity = act;
        initListener = il;
    }

    @Override
    public void onInitContinue(int nErrorCode, UerPrivacyEntry userPrivacyEntry, String errMsg) {
        LogUtil.i("check privacy callback code:" + nErrorCode + " msg:" + errMsg);
        // Drops the dialog manager before init continues. The "hegui_sure" event fires only after
        // requestPermissionsThenInit returns.
        fnSdk.privacyTipManager = null;

        SsjjFNLogManager.getInstance().setHasHeGuiShow();
        fnSdk.requestPermissionsThenInit(activity, initListener, userPrivacyEntry);

        FNEventManager.getInstance().notifyAll("hegui_sure");
    }
}
