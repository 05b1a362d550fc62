/*
 * Handles the server reply to a history-order query. On code 1, the JSON and its sign go to
 * HistoryOrderThread, which verifies the sign off the UI thread. It then posts
 * HistoryOrderResultRunnable, which calls buildOrderList and the listener. Other codes and parse
 * errors report code 1 straight away.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HistoryOrderCallback extends SsjjFNDjPayManager.PayRequestTask {
    final SsjjFNDjPayManager manager;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    HistoryOrderCallback(SsjjFNDjPayManager manager, Context context, Map params, SsjjFNListener listener, SsjjFNParams result) {
        manager.super(context, params);
        this.manager = manager;
        this.listener = listener;
        this.params = result;
    }

    /**
     * Converts each element of "data" into a SsjjFNParams with camelCase keys; for example,
     * order_id becomes orderId and amount becomes price. The collected orders are stored under
     * "list".
     */
    void buildOrderList(SsjjFNParams result, JSONObject json) {

        List<SsjjFNParams> list = new ArrayList<SsjjFNParams>();

        try {
            JSONArray value = json.getJSONArray("data");

            for (int i = 0; i < value.length(); ++i) {
                JSONObject item = value.getJSONObject(i);

                SsjjFNParams order = new SsjjFNParams();

                order.add("orderId", item.getString("order_id"));
                order.add("gameId", item.getString("game_id"));
                order.add("serverId", item.getString("server_id"));
                order.add("fnpid", item.getString("fnpid"));
                order.add("uid", item.getString("uid"));
                order.add("payWay", item.getString("pay_way"));
                order.add("price", item.getString("amount"));
                order.add("callbackInfo", item.getString("callback_info"));
                order.add("orderStatus", item.getString("order_status"));
                order.add("fnpidRaw", item.getString("fnpidraw"));
                order.add("failedDesc", item.getString("failed_desc"));

                list.add(order);

            }
        }
        catch (JSONException e) {

        }

        // "list" is always added, even when it is empty.
        result.addObj("list", list);
    }


    @Override
    public void onResult(String result) {

        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (code == 1) {

                String oldSign = json.getString("sign");
                // onResult returns before verification finishes; the listener is called later from
                // HistoryOrderResultRunnable.
                new HistoryOrderThread(this, json, oldSign).start();


            }
            else {
                String msg = json.getString("msg");
                String errMsg = "err code: " + code + ", msg: " + msg;

                if (this.listener != null) {
                    this.listener.onCallback(1, errMsg, this.params);
                }

            }
        } catch (Throwable e) {
            // Catches malformed JSON and a missing "code", "sign" or "msg" field; the listener
            // gets code 1 and an empty message.
            if (this.listener != null) {
                this.listener.onCallback(1, "", this.params);
            }
        }


    }
}
