/*
 * OK button of the native alert that stands in for a page's JavaScript alert; it only dismisses
 * that alert.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.content.DialogInterface;

class JsAlertOkListener implements DialogInterface.OnClickListener {
    final FNWebView.FNWebChromeClient chromeClient;

    JsAlertOkListener(FNWebView.FNWebChromeClient client) {
        this.chromeClient = client;
    }
 
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
