/*
 * Calls a payment-notify URL in the background, retrying until the JSON reply has ret 0, then
 * reports to a PayNotifyUrlListener. requestWithRetry returns the successful reply, the last
 * reply, or the last exception message. handleResult parses that text again to choose between
 * onSucceed and onFailed.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONException;
import org.json.JSONObject;

final class PayNotifyUrlTask
        extends AsyncTask<String, Integer, String> {
    final int retryCount;
    final Context context;
    final String url;
    final SsjjFNParameters params;
    final int retryIntervalMs;
    final SsjjFNLogManager.PayNotifyUrlListener listener;

    PayNotifyUrlTask(int retryCount, Context context, String url, SsjjFNParameters params, int retryIntervalMs, SsjjFNLogManager.PayNotifyUrlListener listener) {
        this.retryCount = retryCount;
        this.context = context;
        this.url = url;
        this.params = params;
        this.retryIntervalMs = retryIntervalMs;
        this.listener = listener;
    }

    protected String requestWithRetry(String... args) {
        int attempts = this.retryCount;
        String lastResult = "";

        int attempt;
        // At least one attempt is made: a retryCount of 0 or less gives one attempt, and a
        // retryCount of 3 gives up to three.
        for (attempt = 0; attempt < (attempts >= 1 ? attempts : 1); ++attempt) {
            try {
                String response = SsjjFNUtility.openUrl(this.context, this.url, "GET", this.params);
                JSONObject json = new JSONObject(response);
                // A reply without "ret" counts as -99, so it is retried.
                int ret = -99;
                if (json.has("ret")) {
                    ret = json.getInt("ret");
                }

                if (ret == 0) {
                    lastResult = response;
                    return response;
                }

                lastResult = response;
            } catch (Exception e) {
                // A null exception message becomes the text "null"; handleResult cannot parse it,
                // so it passes it on as the message with code -99.
                lastResult = "" + e.getMessage();
                e.printStackTrace();
            }

            // The pause also follows the final failed attempt, so three failures at 1000 ms spend
            // about three seconds sleeping before returning.
            if (this.retryIntervalMs > 0) {
                try {
                    Thread.sleep((long) this.retryIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return lastResult;
    }

    protected void handleResult(String result) {
        // Falls back to the raw result when it is not valid JSON
        String message = result;
        int ret = -99;

        try {
            JSONObject json = new JSONObject(result);
            if (json.has("ret")) {
                ret = json.getInt("ret");
            }

            // A JSON reply without "msg" gives an empty message, not the raw text.
            if (json.has("msg")) {
                message = json.getString("msg");
            } else {
                message = "";
            }
        } catch (JSONException e) {
        }

        if (ret == 0) {
            this.listener.onSucceed();
        } else {
            this.listener.onFailed(ret, "" + message);
        }

    }

    @Override
    protected String doInBackground(String... args) {
        return this.requestWithRetry(args);
    }

    /**
     * AsyncTask runs this on the main thread, so the listener callbacks run there too.
     */
    protected void onPostExecute(String result) {
        this.handleResult(result);
    }
}
