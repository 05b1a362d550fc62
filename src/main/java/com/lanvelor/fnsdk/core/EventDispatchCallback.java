/*
 * Listens for SDK events carried in SsjjFNParams and reacts to a few of them by name. It logs
 * order creation through SsjjFNLogManager. After a login event with state "1", it hands the login
 * ext value to both the SCRM and the policy managers. Callbacks without params are ignored, and
 * other event names are only written to the log.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.scrm.ScrmManager;

class EventDispatchCallback implements SsjjFNListener {
    final SdkAdapterDispatcher sdk;

    EventDispatchCallback(SdkAdapterDispatcher sdk) {
        this.sdk = sdk;
    }

    public void onCallback(int code, String message, SsjjFNParams params) {
        if (params != null) {
            String eventName = params.get("eventName");
            String eventState = params.get("eventState");
            String eventData = params.get("eventData");
            String orderId = params.get("orderId");
            String sy_orderId = params.get("syOrderId");
            LogUtil.i("=== fnsdk receive event=" + eventName + ", state=" + eventState + ", data=" + eventData
                    + ", orderId=" + orderId + " syOrderId = " + sy_orderId);

            // For sy_create_order the syOrderId is logged, not orderId.
            if ("sy_create_order".equals(eventName)) {
                SsjjFNLogManager.getInstance().logOrderEvent(sy_orderId);
            } else if ("create_order".equals(eventName)) {
                // A create_order is logged only when the platform id is neither "1" nor "274" and
                // the platform is not overseas. For example, with fnPlatId "274" nothing is
                // logged.
                if (!SsjjFNLogManager.fnPlatId.equals("1") && !SsjjFNLogManager.fnPlatId.equals("274") && !SsjjFNLogManager.getInstance().isOverseaPlatform()) {
                    SsjjFNLogManager.getInstance().logOrderEvent(orderId);
                    return;
                }
            } else {
                // Login matching ignores case, unlike the two order event names above.
                if ("login".equalsIgnoreCase(eventName)) {
                    if (eventState.equalsIgnoreCase("1")) {
                        String ext = params.get("ext");
                        ScrmManager.getInstance().setLoginExt(ext);
                        FNPolicyManager.getInstance().setLoginExt(ext);
                    }
                }
            }
        }
    }
}
