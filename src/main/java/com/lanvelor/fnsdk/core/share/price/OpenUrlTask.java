/*
 * Sends one share-price HTTP GET on a background thread and returns the raw body to
 * SharePriceManager on completion. The body goes to the config handler or to the init/stop
 * handler, depending on the request type fixed at construction.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class OpenUrlTask extends AsyncTask<String, Void, String> {
    SharePriceManager manager;
    Context context;
    SsjjFNParameters parameters;
    String type;
    SsjjFNListener listener;
    String url;

    OpenUrlTask(SharePriceManager manager, Context context, String url, SsjjFNParameters parameters, String type, SsjjFNListener listener) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.parameters = parameters;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The varargs are unused because the URL and parameters come from the constructor. A
        // SsjjFNException leaves result null, and both handlers treat null as an empty response.
        String result = null;
        try {
            result = SsjjFNUtility.openUrl(context, url, "GET", parameters);
        } catch (SsjjFNException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String response) {
        handleResult(response);
    }

        /**
         * Called from onPostExecute, so it runs on the main thread. The type "default" in any case
         * is the config request from getSharePriceConfig; any other type, such as init or stop,
         * goes to the init/stop handler.
         */
        void handleResult(String res) {
            if (type != null) {
                if (type.equalsIgnoreCase("default")) {
                    manager.handleConfigResponse(context, res, listener);
                } else {
                    manager.handleInitOrStopResponse(context, res, type, listener);
                }
            } else {
                if (listener != null) {
                    listener.onCallback(1, "type is null", new SsjjFNParams());
                }
            }
        }
}
