/*
 * Turns the content-check reply into an isPass/content result for the caller's listener. Each
 * failure path passes the original text with isPass "true"; only a successful, non-empty reply can
 * change either value.
 */
package com.lanvelor.fnsdk.core.riskcheck;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import java.util.Locale;

class RiskCheckResponseListener implements FNHttpOnResponseListener {

    final ContentCheck contentCheck;

    final String type;
    final String content;
    final SsjjFNListener listener;

    RiskCheckResponseListener(ContentCheck contentCheck, String type, String content, SsjjFNListener listener) {
        this.contentCheck = contentCheck;
        this.type = type;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onResponse(FNHttpResponse response) {
        LogUtil.i("===checkMsgRiskCommon===:" + response.data);
        SsjjFNParams params = new SsjjFNParams();
        if (response.isSucc()) {
            if (!TextUtils.isEmpty(response.data)) {
                // For type "1", isPass is the lowercased body, and content is added only when that
                // body is "true"; for body "False", isPass is "false" and no content key is set.
                if (type.equals("1")) {
                    String isPass = response.data.toLowerCase(Locale.ROOT);
                    params.put("isPass", isPass);
                    if (Boolean.parseBoolean(isPass)) {
                        params.put("content", content);
                    }
                } else {
                    params.put("isPass", "true");
                    // Other types always pass. A body other than "true" replaces the text, so body
                    // "***" returns "***" as content.
                    params.put("content", !response.data.toLowerCase(Locale.ROOT).equals("true") ? response.data : content);
                }
                if (this.listener != null) {
                    this.listener.onCallback(0, "request ok", params);
                }
            } else {
                // An empty body and a request error both report code 1 but with different
                // messages; with no listener, nothing happens.
                if (this.listener == null) {
                    return;
                }
                params.put("isPass", "true");
                params.put("content", content);
                this.listener.onCallback(1, "content is null", params);
            }
        } else {
            if (this.listener == null) {
                return;
            }
            params.put("isPass", "true");
            params.put("content", content);
            this.listener.onCallback(1, "request err", params);
        }
    }
}
