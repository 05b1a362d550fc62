/*
 * Fetches an oauth string for a user off the UI thread and hands it to a listener. doInBackground
 * sends a GET to SsjjFNLang.URL_LON with the user's name, uid and ext, and onPostExecute wraps the
 * reply as oauthStr and calls the listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

class OauthFetchTask extends AsyncTask {
    final Context context;
    final SsjjFNListener listener;
    final SsjjFNUser user;
    final SsjjFNTempManager manager;

     OauthFetchTask(SsjjFNTempManager ssjjFNTempManager, SsjjFNUser ssjjFNUser, Context context, SsjjFNListener ssjjFNListener) {
        this.manager = ssjjFNTempManager;
        this.user = ssjjFNUser;
        this.context = context;
        this.listener = ssjjFNListener;
    }

     protected String fetchOauth(String... params) {
        String url = SsjjFNLang.URL_LON;
        String oauthStr = "";
        try {
            SsjjFNParameters ssjjFNParameters = new SsjjFNParameters();
            ssjjFNParameters.add("name", this.user.name);
            ssjjFNParameters.add("uid", this.user.uid);
            ssjjFNParameters.add("ext", this.user.ext);
            oauthStr = SsjjFNUtility.openUrl(this.context, url, "GET", ssjjFNParameters);
            return oauthStr;
        } catch (Throwable th) {
            th.printStackTrace();
            return oauthStr;
        }
    }

     protected void notifyOauthResult(String oauthStr) {
        LogUtil.i("oauth ret：" + oauthStr);
        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        ssjjFNParams.add("oauthStr", oauthStr);
        // The code is always 0, so callers can tell a failed fetch only by an empty oauthStr. The
        // listener must not be null.
        this.listener.onCallback(0, "", ssjjFNParams);
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        return fetchOauth((String[]) params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        notifyOauthResult((String) result);
    }
}
