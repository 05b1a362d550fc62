/*
 * Handles the timeout message posted by the web chrome client. When what is 9527, it stops the
 * owner's WebView if one exists and shows a long load-timeout toast. Any other message is ignored.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class TimeoutHandler extends Handler {
    final FNWebView owner;

    TimeoutHandler(FNWebView owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 9527) {
            if (this.owner.webView != null) {
                this.owner.webView.stopLoading();
            }

            Toast.makeText(this.owner.context, "加载超时", Toast.LENGTH_LONG).show();
        }

    }
}
