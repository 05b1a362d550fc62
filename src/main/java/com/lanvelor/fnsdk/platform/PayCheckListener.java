/*
 * Interprets the response to a payment check. A body equal to "1", ignoring case, reports success
 * to the pay callback, and anything else reports failure. Both outcomes pass along the product's
 * callbackInfo, and the response is returned unchanged.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class PayCheckListener implements FNHttpAfterRequestListener {

    final FNAdapterDemo demo;
    final FNAdapterDemo.PayResultCallback listener;
    final SsjjFNProduct product;

    PayCheckListener(FNAdapterDemo demo, FNAdapterDemo.PayResultCallback listener, SsjjFNProduct product) {
        this.demo = demo;
        this.listener = listener;
        this.product = product;
    }

    @Override
    public FNHttpResponse afterRequest(FNHttpResponse response) {
         // The literal comes first, so a null body compares false and counts as failure instead of
         // throwing.
         if ("1".equalsIgnoreCase(response.data)) {
             listener.onPayResult(true, this.product.callbackInfo);
         } else {
             listener.onPayResult(false, this.product.callbackInfo);
         }
        return response;
    }

}
