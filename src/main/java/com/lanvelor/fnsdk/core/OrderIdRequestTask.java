/*
 * Requests an order id and reports it to an SsjjFNOrderListener. A JSON reply with exactly one key
 * counts as success. Any other reply is read as an error object. Network and parse failures become
 * the manager's generic error (netErrorMsg, errorCode).
 */
package com.lanvelor.fnsdk.core;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import org.json.JSONObject;

class OrderIdRequestTask
        implements Runnable {
    final SsjjFNLogManager manager;
    final String url;
    final SsjjFNParameters params;
    final SsjjFNProduct product;
    final SsjjFNOrderListener listener;

    OrderIdRequestTask(SsjjFNLogManager manager, String url, SsjjFNParameters params, SsjjFNProduct product, SsjjFNOrderListener listener) {
        this.manager = manager;
        this.url = url;
        this.params = params;
        this.product = product;
        this.listener = listener;
    }

    public void run() {
        try {
            String result = SsjjFNUtility.openUrl(manager.context, url, "GET", params);
            SsjjFNDebugUtils.debug(manager.tag, "result: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The success test counts keys rather than checking a name. {"orderId":"A1"} with
                // serverId "s3" yields "A1_s3", while a single key other than orderId throws and
                // falls to the generic error.
                if (jsonObject.length() == 1) {
                    String orderId = jsonObject.getString("orderId") + "_" + product.serverId;
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    listener.onCompleted(bundle);
                } else {
                    // Error replies must carry both error_code and error; if either is missing,
                    // the parse throws and the generic error is reported instead.
                    int code = jsonObject.getInt("error_code");
                    String err = jsonObject.getString("error");
                    SsjjFNException e = new SsjjFNException(err, code);
                    listener.onException(e);
                }
            } catch (Exception exception) {
                SsjjFNException e1 = new SsjjFNException(manager.netErrorMsg, manager.errorCode);
                listener.onException(e1);
                exception.printStackTrace();
            }
        } catch (SsjjFNException e) {
            SsjjFNException e1 = new SsjjFNException(manager.netErrorMsg, manager.errorCode);
            listener.onException(e1);
            e.printStackTrace();
        }
    }
}
