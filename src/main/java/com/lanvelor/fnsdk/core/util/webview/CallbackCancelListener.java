/*
 * Cancel button of the close-callback confirmation alert raised by the web view client; it only
 * dismisses the alert and leaves the web dialog open.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.content.DialogInterface;

class CallbackCancelListener implements DialogInterface.OnClickListener {
    final FNWebView.FNWebViewClient webViewClient;

    CallbackCancelListener(FNWebView.FNWebViewClient client) {
        this.webViewClient = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
