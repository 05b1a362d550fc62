/*
 * Handles the server reply to a check_order request: it parses the JSON, checks the response
 * signature when the code is 1, and turns the order data into an SsjjFNParams for the listener.
 * Other codes become a confirmed state, a 'loop' marker asking the poller to retry, or an error.
 * djCheckOrder builds it and runs it as an AsyncTask, so onResult gets the body in onPostExecute.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.Map;

import org.json.JSONObject;

class CheckOrderTask extends SsjjFNDjPayManager.PayRequestTask {
	final SsjjFNDjPayManager core;
	final SsjjFNListener listener;
    /**
     * Result object created fresh by djCheckOrder; onResult adds 'state' or 'loop' to it before
     * passing it on.
     */
    final SsjjFNParams params;

	public CheckOrderTask(SsjjFNDjPayManager core, Context ctx, Map<String, String> params,
						  SsjjFNListener callback, SsjjFNParams result) {
        // PayRequestTask is an inner class of the manager, so it needs the manager as its
        // enclosing instance.
        core.super(ctx, params);
		this.core = core;
        this.listener = callback;
        this.params = result;
    }

    /**
     * 根据订单状态推送支付结果
	 */
    private void notifyOrderStatus(JSONObject data, SsjjFNListener listener) {
        SsjjFNParams params = new SsjjFNParams();
        try {
            int code;
            String msg = "";
            // Only status S counts as paid, and its fields are copied to the result. Any other
            // status still reports code 0, but with state 0 and the failure description as the
            // message, so callers must read 'state', not only the code.
            if (data.getString("order_status").equals("S")) {
                code = 0;
                params.add("state", "1");
                params.add("orderId", data.getString("order_id"));
                params.add("gameId", data.getString("game_id"));
                params.add("serverId", data.getString("server_id"));
                params.add("fnpid", data.getString("fnpid"));
                params.add("fnpidraw", data.getString("fnpidraw"));
                params.add("uid", data.getString("uid"));
                params.add("payWay", data.getString("pay_way"));
                params.add("price", data.getString("amount"));
                params.add("callbackInfo", data.getString("callback_info"));
            } else {
                code = 0;
                params.add("state", "0");
                msg = data.getString("failed_desc");
            }
            listener.onCallback(code, msg, params);
        } catch (Throwable t) {
            // A missing field makes getString throw, which reports code 1 with whatever fields
            // were added so far.
            listener.onCallback(1, t.getMessage(), params);
        }
    }

    @Override
    public void onResult(String res) {
        try {
            JSONObject data = new JSONObject(res);
            int code = data.getInt("code");
            if (code == 1) {
                // 验证签名
                String sign = data.getString("sign");
                // md5(code + msg + the data object's fields in fixed order) is compared with the
                // sign decrypted using secretKey; e.g. code 1 and msg 'ok' hash '1ok' followed by
                // amount, callback_info and the rest.
                String c = core.computeSignWithData(data, 1);
                if (core.verifySign(sign, core.secretKey, c)) {
                    // 成功
                	core.logInfo("verity sign succ");
                    if (listener != null)
                        notifyOrderStatus(data.getJSONObject("data"), this.listener);
                } else {
                    // 失败
                	core.logInfo("verity sign fail");
                    if (listener != null)
                        listener.onCallback(1, "sign校验失败!", params);
                }
            } else if (code == 2) {
                if (listener != null) {
                    params.add("state", "2");
                    listener.onCallback(0, "订单已确认", params);
                }
            } else if (code == 0) {
                if (listener != null) {
                    // The 'loop' flag tells LoopCallback to keep polling instead of reporting
                    // failure.
                    params.add("loop", "true");
                    listener.onCallback(1, "查不到该订单", params);
                }
            } else {
                if (listener != null) {
                    String err = "err code: " + code + ", msg: "
                            + data.getString("msg");
                    listener.onCallback(1, err, params);
                    core.logInfo("check order fail: " + err);
                }
            }
        } catch (Throwable t) {
            // An empty body from a failed request, or any parse error, ends up here and is also
            // marked for retry.
            if (listener != null) {
            	core.logError("no net err");
                params.add("loop", "true");
                listener.onCallback(1, t.getMessage(), params);
            }
        }
    }
}
