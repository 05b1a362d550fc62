/*
 * Dismiss listener attached to the web view dialog in showWebView; its callback is empty, so
 * dismissal triggers nothing.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final FNWebView owner;

    EmptyDismissListener(FNWebView owner) {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
