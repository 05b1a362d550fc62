/*
 * Handles the server reply to an order-confirmation request. A code of 1 leads to a recomputed
 * sign, which is checked against the reply's sign.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.Map;

import org.json.JSONObject;

class ConfirmOrderCallback extends SsjjFNDjPayManager.PayRequestTask {
    final SsjjFNDjPayManager manager;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    ConfirmOrderCallback(SsjjFNDjPayManager manager, Context context, Map params, SsjjFNListener listener, SsjjFNParams result) {
        // PayRequestTask is an inner class of SsjjFNDjPayManager, so its constructor needs the
        // qualified manager.super call.
        manager.super(context, params);
        this.manager = manager;
        this.listener = listener;
        this.params = result;
    }

    @Override
    public void onResult(String result) {

        try {
            JSONObject json = new JSONObject(result);

            int code = json.getInt("code");
            if (code == 1) {
                String oldSign = json.getString("sign");
                // The sign is rebuilt from the reply's fields through computeSignWithData with
                // mode 2. verifySign then compares it with the received sign using the manager's
                // secret key.
                String sign = this.manager.computeSignWithData(json, 2);

                if (this.manager.verifySign(oldSign, this.manager.secretKey, sign)) {
                    // A match reports code 0 and a mismatch reports code 1. With a null listener
                    // the outcome is dropped silently.
                    if (this.listener != null) {
                        this.listener.onCallback(0, "确认订单成功", this.params);
                    }
                } else if (this.listener != null) {
                    this.listener.onCallback(1, "sign校验失败!", this.params);
                }

            } else {
                // Any code other than 1 reports code 1 with a message such as "err code: 3, msg:
                // ...".
                String msg = json.getString("msg");
                String errMsg = "err code: " + code + ", msg: " + msg;

                if (this.listener != null) {
                    this.listener.onCallback(1, errMsg, this.params);
                }
            }
        } catch (Throwable e) {
            // Covers malformed JSON and missing fields ("code", "sign" or "msg"); the listener
            // gets code 1 and an empty message.
            if (this.listener != null) {
                this.listener.onCallback(1, "", this.params);
            }
        }

    }

}
