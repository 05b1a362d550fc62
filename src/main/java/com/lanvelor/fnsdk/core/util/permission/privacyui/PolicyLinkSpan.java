/*
 * A clickable text span for the privacy tip dialog that opens the wrapped URLSpan's address in the
 * policy web view. The last click time is stored on the dialog, so all spans of one dialog share a
 * single 500 ms debounce window.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;

class PolicyLinkSpan extends ClickableSpan {
    final UserPrivacyTipDialog dialog;
    final URLSpan span;
    final Context context;

    PolicyLinkSpan(UserPrivacyTipDialog owner, URLSpan span, Context context) {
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

        // Example: a click at 1000 ms stores 1000, and a second click at 1300 ms gives 300, which
        // is under 500, so it is dropped.
        this.dialog.lastClickTime = System.currentTimeMillis();
        LogUtil.i("点击了吗" + url);
        // The context is cast to Activity, so this span has to be built with an Activity context
        // or the click throws ClassCastException.
        FNPolicyManager.getInstance().showWebViewByUrl((Activity)this.context, url, true);
    }
}
