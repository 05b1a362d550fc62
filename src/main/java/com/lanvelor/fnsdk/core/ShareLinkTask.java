/*
 * Requests a share link or QR code in the background. On the UI thread it either caches the
 * returned fields in SharedPreferences and reports success, or clears tg_last_params and reports
 * failure. The caller supplies lastParams and lastTime, which are written only after a usable
 * reply, together with tg_url and the related keys. A success also resets
 * logManager.forceShareRefresh. With a null listener, onPostExecute does nothing, so neither the
 * cache nor the flag is touched.
 */
package com.lanvelor.fnsdk.core;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

// 分享链接 异步请求类
class ShareLinkTask extends AsyncTask<String, Void, String> {

    private final SsjjFNLogManager logManager;
    private final String url;
    private final SsjjFNParameters parameters;
    private final SsjjFNListener listener;
    private final SharedPreferences prefs;
    /**
     * Written to tg_last_params on success and replaced by "" on every failure.
     */
    private final String lastParams;
    private final long lastTime;
    /**
     * Used only in the error log text.
     */
    private final String typeName;

    ShareLinkTask(SsjjFNLogManager logManager, String url, SsjjFNParameters parameters, SsjjFNListener listener,
                  SharedPreferences prefs, String lastParams, long lastTime, String typeName) {
        this.logManager = logManager;
        this.url = url;
        this.parameters = parameters;
        this.listener = listener;
        this.prefs = prefs;
        this.lastParams = lastParams;
        this.lastTime = lastTime;
        this.typeName = typeName;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // A network error is printed and leaves result null, which onPostExecute handles as an
            // empty reply.
            result = SsjjFNUtility.openUrl(logManager.context, url, "GET", parameters);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {

            SsjjFNParams ssjjFNParams = new SsjjFNParams();

            if (result == null || result.trim().length() == 0) {
                // An empty body clears tg_last_params but leaves the other tg_ keys as they were.
                prefs.edit().putString("tg_last_params", "").apply();
                listener.onCallback(1, "返回值为空", ssjjFNParams);
            } else {
                boolean success = false;
                String msg = "获取失败";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if code is missing or not numeric, which sends control to the
                    // catch below and reports a failure.
                    int code = jsonObject.getInt("code");

                    if (code == 1) {
                        jsonObject = jsonObject.getJSONObject("data");

                        // Each field defaults to "" when absent, so every cached key is written
                        // with a string.
                        String url = "";
                        if (jsonObject.has("url")) {
                            url = jsonObject.getString("url");
                        }

                        String qrcode = "";
                        if (jsonObject.has("qrcode")) {
                            qrcode = jsonObject.getString("qrcode");
                        }

                        String qrdata = "";
                        if (jsonObject.has("qrdata")) {
                            qrdata = jsonObject.getString("qrdata");
                        }

                        String fullurl = "";
                        if (jsonObject.has("fullurl")) {
                            fullurl = jsonObject.getString("fullurl");
                        }

                        String fullurlQRData = "";
                        if (jsonObject.has("fullurlQRData")) {
                            fullurlQRData = jsonObject.getString("fullurlQRData");
                        }

                        String iconurl = "";
                        if (jsonObject.has("iconurl")) {
                            iconurl = jsonObject.getString("iconurl");
                        }

                        String title = "";
                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }

                        String desc = "";
                        if (jsonObject.has("desc")) {
                            desc = jsonObject.getString("desc");
                        }

                        // The reply is usable when url or qrcode is non-blank. For example, data
                        // {"qrcode":"abc"} with no url succeeds with url "", while {"title":"t"}
                        // alone fails.
                        if ((url != null && url.trim().length() > 0) || (qrcode != null && qrcode.trim().length() > 0)) {

                            ssjjFNParams.add("url", url);
                            ssjjFNParams.add("qrcode", qrcode);
                            ssjjFNParams.add("qrdata", qrdata);
                            ssjjFNParams.add("fullurl", fullurl);
                            ssjjFNParams.add("fullurlQRData", fullurlQRData);
                            ssjjFNParams.add("iconurl", iconurl);
                            ssjjFNParams.add("title", title);
                            ssjjFNParams.add("desc", desc);

                            // 将最近一次请求的结果保存在本地, 没有url和qrcode字段则保存空
                            prefs.edit().putString("tg_last_params", lastParams).putLong("tg_last_time", lastTime)
                                    .putString("tg_url", url).putString("tg_qrcode", qrcode)
                                    .putString("tg_qrdata", qrdata).putString("tg_fullurl", fullurl)
                                    .putString("tg_fullurl_qrdata", fullurlQRData)
                                    .putString("tg_iconurl", iconurl).putString("tg_title", title)
                                    .putString("tg_desc", desc).apply();

                            listener.onCallback(0, "", ssjjFNParams);

                            success = true;

                            // Cleared only on success, so later calls may use the cache.
                            logManager.forceShareRefresh = false;
                        } else {
                            msg = "获取失败";
                        }
                    } else {
                        // For any code other than 1, the message becomes "(code) msg", for example
                        // "(2) bad". A missing msg makes getString throw into the catch.
                        msg = "(" + code + ") " + jsonObject.getString("msg");
                    }
                } catch (Exception e) {
                    // The raw body is appended to the exception text so the failing reply is
                    // visible in the message.
                    msg = e.getMessage() + ":\n" + result;
                    LogUtil.e("get " + typeName + " url err: " + e.getMessage());
                }

                if (!success) {
                    // Failures after a non-empty reply also clear tg_last_params. The older tg_url
                    // and related values stay, and forceShareRefresh keeps its value.
                    prefs.edit().putString("tg_last_params", "").apply();
                    listener.onCallback(1, "" + msg, ssjjFNParams);
                }

            }
        }
    }

}
