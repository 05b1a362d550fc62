package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class PrivacyConfigRequestListener implements FNHttpBeforeRequestListener {
    final PrivacyTipDialogManager manager;
    final Activity activity;

    PrivacyConfigRequestListener(PrivacyTipDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {

        // The channel is put into the common log fields before the request is sent.
        SsjjFNLogManager.getInstance().fillCommonAll().put("channel", manager.getPlatChannel(activity));

        // popType sends the EnvConfigRes default, not a value from a parsed entry.
        request.addParam("client_id", SsjjFNLogManager.fnGameId)
                .addParam("fnpid", SsjjFNLogManager.fnPlatId)
                .addParam("popType", EnvConfigRes.heGuiPopType);
    }
}
