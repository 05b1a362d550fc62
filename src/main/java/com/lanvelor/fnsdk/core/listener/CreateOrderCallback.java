/*
 * Records the order id of a created order. When an SDK callback's params carry eventName
 * "create_order", their orderId is copied into the pay listener's orderId field. Null params do
 * nothing.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class CreateOrderCallback implements SsjjFNListener {

    final SsjjFNPayListenerImpl listener;

    CreateOrderCallback(SsjjFNPayListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(int state, String msg, SsjjFNParams params) {
        if (null != params) {
            String eventName = params.get("eventName");
            params.get("eventState");
            String orderId = params.get("orderId");

            // Other event names leave the stored orderId unchanged; state and msg are never
            // consulted.
            if ("create_order".equals(eventName)) {
                this.listener.orderId = orderId;
            }
        }
    }

}
