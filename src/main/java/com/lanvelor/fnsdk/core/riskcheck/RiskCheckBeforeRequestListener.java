/*
 * Adds the text under test and common log fields to the content-check request just before it is
 * sent.
 */
package com.lanvelor.fnsdk.core.riskcheck;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class RiskCheckBeforeRequestListener implements FNHttpBeforeRequestListener {

    final ContentCheck contentCheck;

    final String type;
    final String content;

    RiskCheckBeforeRequestListener(ContentCheck contentCheck, String type, String content) {
        this.contentCheck = contentCheck;
        this.type = type;
        this.content = content;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        // Type "1" sends the text as c and any other type as f; a null type throws.
        if (type.equals("1")) {
            request.addParam("c", content);
        } else {
            request.addParam("f", content);
        }
        // Shared log fields are appended last.
        request.addParam(SsjjFNLogManager.getInstance().fillCommonAll());
    }
}
