/*
 * Continues a payment after a preceding check has called back. A payState of 2 stops the payment.
 * Otherwise the product id is converted for the activity, and the product goes first to the main
 * adapter, then to the dj-pay order callback, then to each plugin adapter in turn. Every adapter
 * gets the same product object and pay listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.djpay.SsjjFNDjPayManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListenerImpl;

import java.util.Iterator;

class PayCallbackListener implements SsjjFNListener {
    final SdkAdapterDispatcher owner;
    final Activity activity;
    final SsjjFNPayListenerImpl listener;
    final SsjjFNProduct product;

    PayCallbackListener(SdkAdapterDispatcher dispatcher, Activity activity, SsjjFNProduct product, SsjjFNPayListenerImpl listener) {
        owner = dispatcher;
        this.activity = activity;
        this.product = product;
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        // payState defaults to 2 when absent, so non-null params without payState also stop the
        // payment; only null params or a payState other than 2 go on.
        if (params != null && 2 == params.get("payState", Integer.valueOf(2)).intValue()) {
            LogUtil.i("==实名制限制不允许充值==");
            return;
        }
        String id = SsjjFNProductIdConvertManager.getInstance().convert(activity, product.productId);
        SsjjFNProduct payProduct = product;
        // pay with the converted id, keeping the original under "productIdRaw"
        if (!(payProduct.productId == null || payProduct.productId.equals(id))) {
            payProduct = new SsjjFNProduct(payProduct);
            payProduct.productId = id;
            payProduct.put("productIdRaw", product.productId);
        }
        // The main adapter is paid before the dj-pay callback and the plugin loop, and the plugins
        // receive the same possibly copied product.
        owner.payByMainAdapter(activity, payProduct, listener);
        SsjjFNDjPayManager.getInstance().djPayOrderCallBack();
        Iterator iterator = owner.pluginAdapters.iterator();
        while (iterator.hasNext()) {
            ((SsjjFNAdapter) iterator.next()).pay(activity, payProduct, listener);
        }
    }
}
