/*
 * Shows a captcha page in a full-screen web dialog and runs the two server checks that go with it.
 * showCaptcha and the JS bridge's onResult both report through onCaptchaResult. That method keeps
 * one current dialog and its listener, so each dialog calls back at most once, whether the page
 * returns a result or the dialog is closed. captchaSecondVerify and userJudge share request, which
 * sends the same parameters as a GET and maps the server's code onto the listener's 0/1.
 * buildParams fills every request with the common log fields, the caller's map, a captchaId and
 * the type set by init.
 */
package com.lanvelor.fnsdk.core.commonweb.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.WebViewHolder;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 验证码：showCaptcha 在网页弹窗中显示验证码页，页面通过 JS 对象 fnCaptcha 的 onResult(json) 交回结果；
 * captchaSecondVerify（二次校验）和 userJudge（是否需要验证）请求服务端。
 * 参数都带上验证码ID（params 的 captchaId，否则 fn_captcha_id）、类型和公参。
 */
public class FNCaptchaManager {
    // 验证码页、二次校验、用户判定的地址（隐藏）
    public static String URL_CAPTCHA_PAGE = SsjjFNUtility.dd("");
    /**
     * Used by captchaSecondVerify through request.
     */
    public static String URL_CAPTCHA_VERIFY = SsjjFNUtility.dd("");
    /**
     * Used by userJudge through request.
     */
    public static String URL_USER_JUDGE = SsjjFNUtility.dd("");

    private static FNCaptchaManager instance;

    /**
     * Set by init and sent as "type" in every request; it is 0 if init was never called.
     */
    private int captchaType;
    /**
     * The dialog that is showing now; null when none is showing or when its result has already
     * been reported.
     */
    private Dialog captchaDialog;
    // 当前验证码弹窗的回调，交回结果或关闭后清空
    private SsjjFNListener captchaListener;

    public static synchronized FNCaptchaManager getInstance() {
        if (instance == null) {
            instance = new FNCaptchaManager();
        }
        return instance;
    }

    private FNCaptchaManager() {
    }

    /**
     * Only stores the type; the captcha id is read from EnvConfigRes again each time buildParams
     * runs.
     */
    public void init(Activity activity, int type) {
        captchaType = type;
        LogUtil.i("captcha init type=" + type + ", captchaId=" + EnvConfigRes.captchaId);
    }

    private SsjjFNParameters buildParams(SsjjFNParams params) {
        SsjjFNParameters ret = new SsjjFNParameters();
        // The common log fields go in first, then the caller's map, then captchaId and type.
        ret.add(SsjjFNLogManager.getInstance().fillCommonAll());
        if (params != null) {
            ret.add(params.map());
        }
        // A null or empty captchaId in params falls back to EnvConfigRes.captchaId.
        String captchaId = params == null ? "" : params.get("captchaId");
        ret.add("captchaId", TextUtils.isEmpty(captchaId) ? EnvConfigRes.captchaId : captchaId);
        ret.add("type", String.valueOf(captchaType));
        return ret;
    }

    /**
     * Result: code 0 when the page's state is "0", else 1, with every key of the page's JSON. A
     * close without a result gives code 1 and state "-1".
     */
    public void showCaptcha(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        // Returns without calling the listener, so a null activity or null params gives no result
        // at all.
        if (activity == null || params == null) {
            return;
        }
        // The URL is built on the caller's thread, before the dialog work is posted to the UI
        // thread.
        final String url = SsjjFNUtility.toUrl(URL_CAPTCHA_PAGE, buildParams(params));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog oldDialog = captchaDialog;
                // The old dialog is reported as closed, with code 1 and state -1, before the new
                // listener is stored. Either this call or the old dialog's dismiss callback runs
                // first, and the one that runs second finds captchaDialog changed and returns.
                closeCaptcha(activity);
                SsjjFNParams closed = new SsjjFNParams();
                closed.put("state", "-1");
                onCaptchaResult(oldDialog, 1, "captcha closed", closed);
                captchaListener = listener;
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final WebView webView = WebViewHolder.getInstance().createWebView(activity);
                webView.setBackgroundColor(Color.TRANSPARENT);
                // The page calls fnCaptcha.onResult(json). Each bridge keeps its own dialog, so a
                // late result from an old page is checked against that dialog and dropped.
                webView.addJavascriptInterface(new CaptchaJsBridge(dialog), "fnCaptcha");
                dialog.setContentView(webView, new ViewGroup.LayoutParams(-1, -1));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        SsjjFNParams ret = new SsjjFNParams();
                        ret.put("state", "-1");
                        // When the page has already sent a result, captchaDialog is null by now,
                        // so this close report is ignored.
                        onCaptchaResult(dialog, 1, "captcha closed", ret);
                        webView.destroy();
                    }
                });
                webView.loadUrl(url);
                dialog.show();
                // Stored only after show(); onCaptchaResult compares against this field to pick
                // the current dialog.
                captchaDialog = dialog;
            }
        });
    }

    /**
     * Synchronized, and both fields are cleared before the callback runs, so a result and a close
     * from the same dialog give one callback. For example, onResult reports code 0, then the
     * dismiss call finds the dialog no longer current.
     */
    private synchronized void onCaptchaResult(Dialog dialog, int code, String msg, SsjjFNParams ret) {
        if (dialog != captchaDialog) {
            return;
        }
        SsjjFNListener listener = captchaListener;
        captchaListener = null;
        captchaDialog = null;
        if (listener != null) {
            listener.onCallback(code, msg, ret);
        }
    }

    class CaptchaJsBridge {
        final Dialog dialog;

        CaptchaJsBridge(Dialog dialog) {
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void onResult(String json) {
            LogUtil.i("captcha result: " + json);
            SsjjFNParams ret = new SsjjFNParams();
            try {
                JSONObject obj = new JSONObject(json);
                for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns numbers and nested objects into their text, so every value
                    // reaches the listener as a string.
                    ret.put(key, obj.optString(key));
                }
            } catch (Exception e) {
                // When the text is not JSON, it is reported as state "1" with the raw text under
                // "data", which gives code 1.
                ret.put("state", "1");
                ret.put("data", json);
            }
            // Only state "0" counts as success: {"state":"0"} gives code 0, and any other state or
            // a missing state gives 1.
            onCaptchaResult(dialog, "0".equals(ret.get("state")) ? 0 : 1, "captcha result", ret);
            // The dismiss that follows also reports a close, but onCaptchaResult ignores it
            // because the result has already cleared captchaDialog.
            dialog.dismiss();
        }
    }

    public void closeCaptcha(Activity activity) {
        Dialog dialog = captchaDialog;
        // Only dismisses the dialog; the dismiss listener then reports code 1 and state -1 if the
        // page sent no result.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void captchaSecondVerify(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        request(activity, URL_CAPTCHA_VERIFY, params, listener);
    }

    public void userJudge(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        request(activity, URL_USER_JUDGE, params, listener);
    }

    /**
     * Result: code 0 when the server answers code 1, else 1; the answer's keys are passed on and
     * the raw text is under "data".
     */
    private void request(Activity activity, String url, SsjjFNParams params, final SsjjFNListener listener) {
        // Like showCaptcha, it returns without calling the listener on null input.
        if (activity == null || params == null) {
            return;
        }
        FNHttp.create().url(url)
                .method("GET")
                .addParam(buildParams(params).toMap())
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse response) {
                        SsjjFNParams ret = new SsjjFNParams();
                        // Stays 1 when the HTTP call fails or the body is not JSON, so only a
                        // parsed server answer can succeed.
                        int code = 1;
                        if (response.isSucc()) {
                            try {
                                JSONObject obj = new JSONObject(response.data);
                                for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    ret.put(key, obj.optString(key));
                                }
                                // optInt gives 0 for a missing key, so only a server code of
                                // exactly 1 maps to listener code 0.
                                code = obj.optInt("code") == 1 ? 0 : 1;
                            } catch (Exception e) {
                                LogUtil.i("captcha response is not json");
                            }
                        }
                        // The raw body is put last, after the JSON keys, and is included even when
                        // the call failed.
                        ret.put("data", response.data);
                        if (listener != null) {
                            listener.onCallback(code, code == 0 ? "succ" : "fail:" + response.msg, ret);
                        }
                    }
                }).exec(activity);
    }
}
