/*
 * Fetches share data with a GET to SsjjFNLang.URL_GET_SHARE_DATA in the background. On the UI
 * thread it copies the "data" object of a {code, msg, data} reply into the listener's params. A
 * network error message saved in errorMessage is shown only when the body is empty.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.Iterator;

import org.json.JSONObject;

class ShareDataTask extends AsyncTask<String, Void, String> {

    private final SsjjFNLogManager logManager;
    private final SsjjFNParameters parameters;
    private final SsjjFNListener listener;
    private String errorMessage = "";

    ShareDataTask(SsjjFNLogManager logManager, SsjjFNParameters parameters, SsjjFNListener listener) {
        this.logManager = logManager;
        this.parameters = parameters;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        // Arguments passed to execute are ignored; the URL is fixed.
        String url = SsjjFNLang.URL_GET_SHARE_DATA;
        try {
            result = SsjjFNUtility.openUrl(logManager.context, url, "GET", parameters);
        } catch (SsjjFNException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {

            SsjjFNParams ssjjFNParams = new SsjjFNParams();

            if (result == null || result.trim().length() == 0) {
                listener.onCallback(1, "返回值为空 " + errorMessage, ssjjFNParams);
            } else {
                boolean success = false;
                String msg = "";

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A missing code stays 0, which is handled as a failure.
                    int code = 0;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }

                    if (code == 1) {
                        jsonObject = jsonObject.getJSONObject("data");

                        Iterator<String> keys = jsonObject.keys();
                        if (keys != null) {
                            // Each top-level key of data is copied as a string, with getString
                            // coercing non-strings. For example, {"title":"a","n":3} gives title
                            // "a" and n "3".
                            while (keys.hasNext()) {
                                String key = keys.next();
                                ssjjFNParams.put("" + key, jsonObject.getString(key));
                            }
                        }

                        msg = "获取成功";
                        success = true;
                    } else {
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        } else {
                            // When the reply has no msg, the failure text is "获取失败 " followed by
                            // the raw body.
                            msg = "获取失败 " + result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors end here, including a code 1 reply whose data is not an object.
                    // Keys copied before the error stay in params and are passed to the failure
                    // callback.
                    msg = "获取失败 " + result + "\n" + e.getMessage();
                }

                if (success) {
                    listener.onCallback(0, msg, ssjjFNParams);
                } else {
                    listener.onCallback(1, msg, ssjjFNParams);
                }

            }

        }
    }
}
