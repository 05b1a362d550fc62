/*
 * Reports an image to the server. doInBackground signs and POSTs the uid, image URL, type and
 * reason. onPostExecute parses a {code, msg, data} JSON reply on the UI thread and notifies the
 * listener. The signature covers game id, platform id, uid, time, image URL, type and reason,
 * concatenated in that order.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONObject;

/**
 * 举报图片 异步请求类
 */
class ReportImageTask extends AsyncTask<Void, Void, String> {

    private final SsjjFNLogManager logManager;
    private final String uid;
    private final String imgUrl;
    private final String type;
    private final String reason;
    private final Activity activity;
    private final String url;
    private final SsjjFNListener listener;

    ReportImageTask(SsjjFNLogManager logManager, String uid, String imgUrl, String type, String reason,
                    Activity activity, String url, SsjjFNListener listener) {
        this.logManager = logManager;
        this.uid = uid;
        this.imgUrl = imgUrl;
        this.type = type;
        this.reason = reason;
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The platform id comes from FNConfig, while the game id comes from SsjjFNLogManager; both
        // go into the sign and into the fnpid/fngid params.
        String platformId = FNConfig.fn_platformId;
        String gameId = SsjjFNLogManager.fnGameId;
        long timeInMillis = System.currentTimeMillis();
        // Milliseconds here, not the seconds used by the log uploaders. The same string is both
        // sent and hashed.
        String time = "" + timeInMillis;
        // Plain concatenation with no separators. For example, "g","p","u","5","i","t","r" hashes
        // "gpu5itr", and a null part contributes the text "null".
        String sign = SsjjFNUtility.md5(gameId + platformId + uid + time + imgUrl + type + reason);

        SsjjFNParameters parameters = new SsjjFNParameters();
        parameters.add("fnpid", platformId);
        parameters.add("fngid", SsjjFNLogManager.fnGameId);
        parameters.add("uid", uid);
        parameters.add("img_url", imgUrl);
        parameters.add("time", time);
        parameters.add("sign", sign);
        parameters.add("type", type);
        parameters.add("reason", reason);

        String rst = "";
        try {
            // A network error is swallowed and leaves rst as "", which then goes to the isBlank
            // check in onPostExecute.
            rst = SsjjFNUtility.openUrl(activity, url, "POST", parameters);
        } catch (SsjjFNException ignored) {
        }

        return rst;
    }

    @Override
    protected void onPostExecute(String result) {
        // 通知CP
        if (logManager.isBlank(result)) {
            // The blank check runs before the null-listener check, so this error is logged even
            // with no listener. The failure callback receives null params.
            LogUtil.e("举报失败, 请检查网络是否有问题");
            if (listener != null)
                listener.onCallback(1, "举报图片失败, 请检查网络是否有问题", null);
            return;
        }

        if (listener == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");

            // Only code 1 means success. A missing code becomes optInt's default 0 and goes to the
            // failure branch, where a missing msg becomes "". data is passed as text, so
            // {"code":1,"data":{"id":5}} yields data {"id":5}.
            if (code == 1) {
                String data = jsonObject.optString("data");
                SsjjFNParams params = new SsjjFNParams();
                params.put("data", data);

                listener.onCallback(0, msg, params);
            } else {
                listener.onCallback(1, msg, null);
            }

        } catch (Exception e) {
            // A body that is not valid JSON ends up here, and the raw body is appended to the
            // message.
            listener.onCallback(1, "接口返回结果解析错误: " + result, null);
        }
    }

}
