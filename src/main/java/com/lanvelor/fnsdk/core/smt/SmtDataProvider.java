/*
 * Sends the two GET requests used by `SmtManager`: applying for SMT and querying a user's SMT
 * apply state. Each method picks the plain or `SsjjFNLogManager`-processed URL based on
 * `EnvConfigRes.needEncLog`. It then hands request preparation and response parsing to listener
 * objects, passing them the same flag. Results come back asynchronously through `SmtApplyCallback`
 * or `SmtStateCallback`.
 */
package com.lanvelor.fnsdk.core.smt;

import android.content.Context;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * SMT 申请与状态查询的 HTTP 请求封装，被 {@link SmtManager} 调用。
 */
public class SmtDataProvider {

    /**
     * 返回 SsjjFNLogManager 填充的公共参数。
     */
    final Map<String, String> fillCommonParams() {
        // Returns the map built by the log manager unchanged.
        Map<String, String> params = SsjjFNLogManager.getInstance().fillCommonAll();

        return params;
    }

    /**
     * 提交申请使用 SMT 的请求（GET）；{@link EnvConfigRes#needEncLog} 时请求地址经 SsjjFNLogManager 处理。
     * 结果通过 {@code callback.onApply(code, msg)} 返回。
     */
    public void ApplyUseSmt(Context context, String uid, final SmtApplyCallback callback) {
        // The flag is read once and given to both the URL choice and the listeners, so request and
        // response handling agree even if the setting changes mid-request.
        final boolean needEncLog = EnvConfigRes.needEncLog;
        String apiPath = null;
        if (needEncLog) {
            apiPath = SsjjFNLogManager.getInstance().url(SsjjFNLang.URL_SMT_APPLY);
        } else {
            apiPath = SsjjFNLang.URL_SMT_APPLY;
        }

        // The uid is attached by `SmtUidRequestListener` before the request runs, not in the URL
        // built here.
        FNHttp.create()
                .url(apiPath)
                .method("GET")
                .beforeRequestAsync(new SmtUidRequestListener(this, uid, needEncLog))
                .onResponse(new SmtApplyResponseListener(this, needEncLog, callback))
                .exec(context);
    }

    /**
     * 查询当前用户的 SMT 申请状态（GET），请求参数为加密后的 client_id、fnpid、uid。
     */
    public void getUserSmtApplyState(Context context, String uid, final SmtStateCallback callback) {
        // Put failures are only printed, so the JSON may lack fields but the request is still
        // sent.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", FNConfig.fn_gameId);
            json.put("fnpid", FNInfo.getRawFNPid());
            json.put("uid", uid);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtil.i("getUserSmtApplyState：" + json.toString());
        // The JSON is encoded with `CommonSecUtil`, then URL-encoded, so it can travel as a query
        // value.
        final String sbody = URLEncoder.encode(CommonSecUtil.encode(json.toString()));
        final boolean needEncLog = EnvConfigRes.needEncLog;
        String reqUrl = null;
        if (needEncLog) {
            reqUrl = SsjjFNLogManager.getInstance().url(SsjjFNLang.URL_SMT_APPLY_STATE);
        } else {
            reqUrl = SsjjFNLang.URL_SMT_APPLY_STATE;
        }

        FNHttp.create()
                .url(reqUrl)
                .method("GET")
                .beforeRequestAsync(new SmtStateRequestListener(this, sbody, needEncLog))
                .onResponse(new SmtStateResponseListener(this, needEncLog, callback))
                .exec(context);
    }

    /** 申请提交结果回调。 */
    public interface SmtApplyCallback {
        void onApply(int errCode, String reason);
    }

    /** SMT 状态查询结果回调及状态码。 */
    public interface SmtStateCallback {
        /**
         * `SmtManager.isEnableLogin` allows login only for ENABLE_STATE, UNKNOW and any value not
         * listed here; WAIT, UNENABLE, NO_STATE and CHANGE_API_STATE block it.
         */
        int ENABLE_STATE = 1;
        int WAIT_STATE = 0;
        int UNENABLE_STATE = -1;
        int NO_STATE = -2;

        int UNKNOW = -3;

        int CHANGE_API_STATE = -99;
        /** 返回当前用户 SMT 状态。 */
        void onSmtState(int state);
    }
}
