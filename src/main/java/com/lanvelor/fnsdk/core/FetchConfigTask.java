/*
 * Fetches the SDK configuration with a GET to a fixed URL in the background, then hands the raw
 * response body to the listener on the UI thread. doInBackground stores any exception message in
 * errorMessage, and onPostExecute reads it later; AsyncTask runs onPostExecute only after
 * doInBackground has returned.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * 获取配置 异步请求类
 */
class FetchConfigTask extends AsyncTask<String, Void, String> {

    private final SsjjFNLogManager logManager;
    private final SsjjFNParameters parameters;
    private final SsjjFNListener listener;
    private String errorMessage = "";

    FetchConfigTask(SsjjFNLogManager logManager, SsjjFNParameters parameters, SsjjFNListener listener) {
        this.logManager = logManager;
        this.parameters = parameters;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {

        // Any URLs passed to execute are ignored, and the address always comes from
        // SsjjFNLang.URL_CFG2.
        String url = SsjjFNLang.URL_CFG2;
        String rst = null;
        try {
            rst = SsjjFNUtility.openUrl(logManager.context, url, "GET", parameters);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }

        return rst;
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {

            SsjjFNParams ssjjFNParams = new SsjjFNParams();
            ssjjFNParams.put("data", result);

            // A null or blank body reports code 1 with the stored exception text appended.
            // Otherwise it reports code 0, and errorMessage is still "" because rst is only set
            // when openUrl returns without throwing. In both cases "data" carries the raw result,
            // which may be null.
            if (result == null || result.trim().length() == 0) {
                listener.onCallback(1, "返回值为空 " + errorMessage, ssjjFNParams);
            } else {
                listener.onCallback(0, errorMessage, ssjjFNParams);
            }
        }
    }

}
