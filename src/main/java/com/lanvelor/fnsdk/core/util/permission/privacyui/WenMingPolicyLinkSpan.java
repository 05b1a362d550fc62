/*
 * A clickable span that opens the wrapped URLSpan's address in the policy web view for the WenMing
 * dialog. The click time is kept on the dialog, so every span of that dialog shares one 500 ms
 * debounce.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;

class WenMingPolicyLinkSpan extends ClickableSpan {
    final WenMingUserPrivacyTipDialog dialog;
    final URLSpan span;
    final Context context;

    WenMingPolicyLinkSpan(WenMingUserPrivacyTipDialog owner, URLSpan span, Context context) {
        this.dialog = owner;
        this.span = span;
        this.context = context;
    }

    public void onClick(View widget) {
        String url = this.span.getURL();
        // ignore repeated clicks within 500 ms
        if (System.currentTimeMillis() - this.dialog.lastClickTime < 500L) {
            return;
        }

        this.dialog.lastClickTime = System.currentTimeMillis();
        // The context is cast to Activity, so the span has to be created with an Activity context.
        FNPolicyManager.getInstance().showWebViewByUrl((Activity)this.context, url, true);
    }
}
