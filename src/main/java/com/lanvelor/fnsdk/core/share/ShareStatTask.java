/*
 * Sends one share statistics request off the main thread as an AsyncTask. doInBackground calls
 * requestStat, which makes a GET to url with the given parameters. onPostExecute then passes the
 * reply to handleResult, which only logs it.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class ShareStatTask extends AsyncTask<String, Void, String> {
    final ShareStat stat;
    final Context context;
    final String url;
    final SsjjFNParameters parameters;
    
    ShareStatTask(ShareStat stat, Context context, String url, SsjjFNParameters parameters) {
        this.stat = stat;
        this.context = context;
        this.url = url;
        this.parameters = parameters;
    }

    /**
     * The execute arguments are ignored. A SsjjFNException is printed and yields a null result.
     */
    protected String requestStat(String... none) {
        String result = null;
        try {
            result = SsjjFNUtility.openUrl(context, url, "GET", parameters);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResult(String result) {
        // A null reply becomes "null" and is logged as a failure. Only a body equal to "1",
        // ignoring case, counts as success.
        String log = result + "";
        if ("1".equalsIgnoreCase(log)) {
            LogUtil.i("shareStat succ");
        } else {
            LogUtil.e("shareStat fail: " + log);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestStat(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
