/*
 * Close button handler for the web view dialog; it dismisses the owner's dialog and does nothing
 * if none has been created.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FNWebView owner;

    CloseClickListener(FNWebView owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }

    }
}
