package com.lanvelor.fnsdk.core.util.webview;

import android.content.DialogInterface;

class CallbackConfirmListener implements DialogInterface.OnClickListener {
    final FNWebView.FNWebViewClient webViewClient;

    CallbackConfirmListener(FNWebView.FNWebViewClient client) {
        this.webViewClient = client;
    }

    /**
     * Confirming the close callback closes the confirmation and then the web dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        webViewClient.closeWebDialog();
    }
}
