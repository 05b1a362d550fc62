/*
 * Worker thread that rebuilds the sign over the whole history response with computeResponseSign.
 * It compares that sign with the received one using the manager's secret key.
 */
package com.lanvelor.fnsdk.core.djpay;

import org.json.JSONObject;

class HistoryOrderThread extends Thread {
    final HistoryOrderCallback callback;
    final JSONObject response;
    final String sign;

    HistoryOrderThread(HistoryOrderCallback callback, JSONObject response, String sign) {
        this.callback = callback;
        this.response = response;
        this.sign = sign;
    }

    @Override
    public void run() {
        // Verify the response sign off the UI thread, then report back on it
        String data = this.callback.manager.computeResponseSign(this.response);
        boolean access;
        access = this.callback.manager.verifySign(this.sign, this.callback.manager.secretKey, data);

        // The result is posted through the manager's activity, so buildOrderList and the listener
        // run on the UI thread, not on this worker.
        this.callback.manager.activity.runOnUiThread(new HistoryOrderResultRunnable(this, access));

    }
}
