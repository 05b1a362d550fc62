/*
 * Uploads an fCode with a GET in the background and reports the outcome on the UI thread; on
 * success the listener gets the same fCode back in params. onPostExecute clears
 * logManager.fcodeTask before anything else, even when the listener is null.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

// 上传fCode 异步请求类
class UploadFCodeTask extends AsyncTask<String, Void, String> {

    private final SsjjFNLogManager logManager;
    private final String url;
    private final SsjjFNParameters parameters;
    private final SsjjFNListener listener;
    private final String fCode;

    UploadFCodeTask(SsjjFNLogManager logManager, String url, SsjjFNParameters parameters, SsjjFNListener listener, String fCode) {
        this.logManager = logManager;
        this.url = url;
        this.parameters = parameters;
        this.listener = listener;
        this.fCode = fCode;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // A network error is printed and leaves result null, which is reported as "返回值为空".
            result = SsjjFNUtility.openUrl(logManager.context, url, "GET", parameters);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        logManager.fcodeTask = null;

        if (listener != null) {
            SsjjFNParams ssjjFNParams = new SsjjFNParams();

            if (result == null || result.trim().length() == 0) {
                listener.onCallback(1, "返回值为空", ssjjFNParams);
            } else {
                boolean success = false;
                String msg = "获取失败";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric code throws into the catch below.
                    int code = jsonObject.getInt("code");

                    // msg is read before the code check so that failures carry the server text.
                    // For example, code 3 with msg "used" becomes "(3) used", and without msg it
                    // becomes "(3) 获取失败".
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }

                    if (code == 1) {

                        // The reply contributes nothing to params; they hold only the fCode this
                        // task was given.
                        ssjjFNParams.add("fCode", fCode);

                        listener.onCallback(0, "", ssjjFNParams);

                        success = true;
                    } else {
                        msg = "(" + code + ") " + msg;
                    }
                } catch (Exception e) {
                    msg = e.getMessage() + ":\n" + result;
                    LogUtil.e("upFCode err: " + msg);
                }

                if (!success) {
                    listener.onCallback(1, "" + msg, ssjjFNParams);
                }

            }
        }
    }

}
