/*
 * Continues a payment after a preceding step calls back. Based only on the callback code, it hands
 * the captured activity, product and pay listener to the owner dispatcher's invokeRecharge or to
 * payByMainAdapter; msg and params are not read.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PayResultListener implements SsjjFNListener {
    final SdkAdapterDispatcher owner;
    final Activity activity;
    final SsjjFNPayListener listener;
    final SsjjFNProduct product;

    PayResultListener(SdkAdapterDispatcher dispatcher, Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        owner = dispatcher;
        this.activity = activity;
        this.product = product;
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        // Only code 1 leads to invokeRecharge. Every other code, including failures, falls through
        // to payByMainAdapter.
        if (code == 1) {
            owner.invokeRecharge(activity, product, listener);
        } else {
            owner.payByMainAdapter(activity, product, listener);
        }
    }
}
