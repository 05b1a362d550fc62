/*
 * Long-click listener set on each WebView created; returning false leaves the event unconsumed, so
 * default long-press handling still runs.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.view.View;

class NoLongClickListener implements View.OnLongClickListener {
    final FNWebView owner;

    NoLongClickListener(FNWebView owner) {
        this.owner = owner;
    }

    public boolean onLongClick(View v) {
        return false;
    }
}
