/*
 * Starts an asynchronous GET to a content-check service; the verdict reaches the listener through
 * the response listener.
 */
package com.lanvelor.fnsdk.core.riskcheck;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.http.FNHttp;

public class ContentCheck {
    // 内容风控
    public void checkMsgRiskCommon(Activity activity, String gid, String pid, String content, String type, final SsjjFNListener listener) {
        // Both timeouts are 2 seconds; the text itself is attached by the before-request listener.
        FNHttp.create().url("https://api-text.example/mask?").method("GET")
                .connTimeout(2000).readTimeout(2000).addParam("g", gid).addParam("p", pid).beforeRequestAsync(new RiskCheckBeforeRequestListener(this, type, content))
                .onResponse(new RiskCheckResponseListener(this, type, content, listener))
                .exec(activity);
    }
}
