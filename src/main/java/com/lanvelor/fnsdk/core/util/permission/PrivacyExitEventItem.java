package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

/**
 * Listens to the report of the "exit game" custom event. It only logs the outcome; the exit itself
 * follows the pop-stat report (PrivacyExitReportListener).
 */
class PrivacyExitEventItem implements FNIHttpListener {
    final PrivacyTipClickListener owner;

    PrivacyExitEventItem(PrivacyTipClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void reqOnException(FNHttpResponse response, String reason) {
        LogUtil.i("privacy exit event exception: " + reason);
    }

    @Override
    public void reqOnFailed(FNHttpResponse response, String failType) {
        LogUtil.i("privacy exit event failed: " + failType);
    }

    @Override
    public void reqOnSuccess(FNHttpResponse response) {
        LogUtil.i("privacy exit event logged");
    }
}
