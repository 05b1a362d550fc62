package com.lanvelor.common.fn.web.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Gives out WebViews set up the SDK's way (JavaScript and DOM storage on, no saved passwords or
 * form data, the platform's stray script bridges removed). getWebView keeps one per activity.
 */
public class WebViewHolder {
    private static WebViewHolder instance;

    private Activity owner;
    private WebView webView;

    public static synchronized WebViewHolder getInstance() {
        if (instance == null) {
            instance = new WebViewHolder();
        }
        return instance;
    }

    private WebViewHolder() {
    }

    /**
     * The same WebView while the activity stays the same; a new one for another activity.
     */
    public synchronized WebView getWebView(Activity activity) {
        if (webView == null || owner != activity) {
            owner = activity;
            webView = createWebView(activity);
        }
        return webView;
    }

    public WebView createWebView(Context context) {
        WebView view = new WebView(context);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return view;
    }
}
