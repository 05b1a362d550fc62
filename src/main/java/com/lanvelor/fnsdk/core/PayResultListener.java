package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

/**
 * Chooses the pay path from the check result.
 */
class PayResultListener implements SsjjFNListener {
    final SdkAdapterDispatcher owner;
    final Activity val$activity;
    final SsjjFNPayListener val$listener;
    final SsjjFNProduct val$product;

    PayResultListener(SdkAdapterDispatcher dispatcher, Activity activity, SsjjFNProduct ssjjFNProduct, SsjjFNPayListener ssjjFNPayListener) {
        owner = dispatcher;
        val$activity = activity;
        val$product = ssjjFNProduct;
        val$listener = ssjjFNPayListener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        // Only code 1 leads to invokeRecharge. Every other code, including failures, falls through
        // to payByMainAdapter.
        if (code == 1) {
            owner.invokeRecharge(val$activity, val$product, val$listener);
        } else {
            owner.payByMainAdapter(val$activity, val$product, val$listener);
        }
    }
}
