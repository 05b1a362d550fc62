package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.djpay.SsjjFNDjPayManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListenerImpl;

import java.util.Iterator;

/**
 * Runs once the pre-pay check answers. It either stops the payment or sends it to the main adapter
 * and then to every plugin adapter.
 */
class PayCallbackListener implements SsjjFNListener {
    final SdkAdapterDispatcher owner;
    final Activity val$activity;
    final SsjjFNPayListenerImpl val$listener;
    final SsjjFNProduct val$product;

    PayCallbackListener(SdkAdapterDispatcher dispatcher, Activity activity, SsjjFNProduct ssjjFNProduct, SsjjFNPayListenerImpl ssjjFNPayListenerImpl) {
        owner = dispatcher;
        val$activity = activity;
        val$product = ssjjFNProduct;
        val$listener = ssjjFNPayListenerImpl;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        // When params is non-null, a missing payState defaults to 2 and also blocks payment. Null
        // params let payment go ahead.
        if (params != null && 2 == params.get("payState", Integer.valueOf(2)).intValue()) {
            LogUtil.i("==实名制限制不允许充值==");
            return;
        }
        String id = SsjjFNProductIdConvertManager.getInstance().convert(val$activity, val$product.productId);
        SsjjFNProduct p2 = val$product;
        // pay with the converted id, keeping the original under "productIdRaw"
        if (!(p2.productId == null || p2.productId.equals(id))) {
            p2 = new SsjjFNProduct(p2);
            p2.productId = id;
            p2.put("productIdRaw", val$product.productId);
        }
        // Order: main adapter first, then the order callback, then plugins. All of them receive
        // the same product and listener.
        owner.payByMainAdapter(val$activity, p2, val$listener);
        SsjjFNDjPayManager.getInstance().djPayOrderCallBack();
        Iterator iterator = owner.pluginAdapters.iterator();
        while (iterator.hasNext()) {
            ((SsjjFNAdapter) iterator.next()).pay(val$activity, p2, val$listener);
        }
    }
}
