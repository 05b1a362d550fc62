/*
 * Adds identifying parameters to the privacy config HTTP request just before it is sent: the
 * channel resolved by the manager, the game and platform ids held by SsjjFNLogManager, and the pop
 * type. The parameters are chained onto the same request object.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class PrivacyConfigRequestListener implements FNHttpBeforeRequestListener {
    final PrivacyTipDialogManager manager;
    /**
     * Activity passed to getPlatChannel when the channel parameter is resolved.
     */
    final Activity activity;

    PrivacyConfigRequestListener(PrivacyTipDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {

        // popType sends the EnvConfigRes default, not a value from a parsed entry. The channel
        // comes from the manifest meta-data.
        request.addParam("channel", manager.getPlatChannel(activity))
                .addParam("client_id", SsjjFNLogManager.fnGameId)
                .addParam("fnpid", SsjjFNLogManager.fnPlatId)
                .addParam("popType", EnvConfigRes.heGuiPopType);
    }
}
