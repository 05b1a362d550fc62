/*
 * Opens agreement and customer-service pages in a dialog over the activity and keeps the
 * compliance settings. showWebViewByUrl checks its input and posts showWebDialog to the UI thread.
 * showWebDialog dismisses any earlier dialog, builds the WebView with either a navigation bar or a
 * corner close button, sizes the window and records the new dialog in webDialog. Each dialog
 * destroys its own WebView when it is dismissed. The compliance settings are set through
 * setUerPrivacyEntry and read by getKefuUrl and getUerPrivacyEntry. isSurportFunc and invoke
 * return false for every action.
 */
package com.lanvelor.fnsdk.core.commonweb.policy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.common.fn.web.base.WebViewHolder;
import com.lanvelor.common.fn.web.policy.PolicyWebConfig;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * 协议与客服网页，以对话框盖在 Activity 上打开；合规接口的配置也存在这里。
 * 不提供接口名：ApiDispatcher 问到时不接任何名字，交给后面处理。
 */
public class FNPolicyManager {
    private static FNPolicyManager instance;

    /**
     * Stays null until setUerPrivacyEntry is called; both getters check for null.
     */
    private UerPrivacyEntry uerPrivacyEntry;
    /**
     * The last dialog shown; it is dismissed before a new one is opened, so at most one page shows
     * at a time.
     */
    private Dialog webDialog;

    public static synchronized FNPolicyManager getInstance() {
        if (instance == null) {
            instance = new FNPolicyManager();
        }
        return instance;
    }

    private FNPolicyManager() {
    }

    public void setUerPrivacyEntry(UerPrivacyEntry entry) {
        uerPrivacyEntry = entry;
    }

    /**
     * 合规接口配置的客服地址，没有时为null
     */
    public String getKefuUrl() {
        return uerPrivacyEntry == null ? null : uerPrivacyEntry.kefuUrl;
    }

    /**
     * 登录扩展信息：客服页由 ScrmManager 带上其中的 access_token，这里不用
     */
    public void setLoginExt(String ext) {
    }

    /**
     * 合规接口的配置，还没有时为本地默认
     */
    public UerPrivacyEntry getUerPrivacyEntry() {
        // When nothing is set, each call returns a new default object that is not stored, so
        // changes made to it are lost.
        return uerPrivacyEntry == null ? new UerPrivacyEntry() : uerPrivacyEntry;
    }

    /**
     * False for every action, so invoke also returns false and the dispatcher goes on to the next
     * module.
     */
    public boolean isSurportFunc(String action) {
        return false;
    }

    public boolean invoke(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
        return isSurportFunc(action);
    }

    /**
     * Only the url and full-screen fields are set; the navigation bar and other settings keep
     * PolicyWebConfig's defaults.
     */
    public void showWebViewByUrl(Activity activity, String url, boolean isFullScreen) {
        PolicyWebConfig config = new PolicyWebConfig();
        config.url = url;
        config.isFullScreen = isFullScreen;
        showWebViewByUrl(activity, config);
    }

    /**
     * Shows the page in a dialog over the activity, so it always keeps the activity's screen
     * orientation. Links of other schemes and downloads go to the system; a page with a
     * certificate error is not shown.
     */
    public void showWebViewByUrl(final Activity activity, final PolicyWebConfig config) {
        // A null activity or config, or an empty url, is logged and nothing is shown.
        if (activity == null || config == null || TextUtils.isEmpty(config.url)) {
            LogUtil.e("show policy web fail: activity or url is empty");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog and WebView are built on the UI thread, whatever thread the caller is
                // on.
                showWebDialog(activity, config);
            }
        });
    }

    private void showWebDialog(final Activity activity, PolicyWebConfig config) {
        LogUtil.i("show policy web: " + config.url);
        // Dismissing the old dialog runs its dismiss listener, which destroys that dialog's
        // WebView.
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        // Full screen uses a no-title full-screen theme; otherwise the window is sized to part of
        // the screen further down.
        final Dialog dialog = config.isFullScreen
                ? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WebView webView = WebViewHolder.getInstance().createWebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages load inside the WebView; any other scheme is handed to the
                // system and not loaded here.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                openBySystem(activity, url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Loading stops on any certificate error, so that page stays blank.
                handler.cancel();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are not handled in the WebView but passed to the system as a view
                // intent.
                openBySystem(activity, url);
            }
        });

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        FrameLayout webFrame = new FrameLayout(activity);
        webFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // With the bar, "返回" goes back in the page history or closes the dialog when there is
        // none. Without it, only a "×" button is laid over the page's top-right corner.
        if (config.isShowNavigationBar) {
            LinearLayout bar = new LinearLayout(activity);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView back = createBarButton(activity, "返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            bar.addView(back);
            // A zero-width spacer with weight 1 pushes the close button to the right edge of the
            // bar.
            bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
            TextView close = createBarButton(activity, "关闭");
            close.setOnClickListener(closeListener);
            bar.addView(close);
            // The bar is 44dp high; the web frame below takes the rest of the height.
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 44)));
        } else {
            TextView close = createBarButton(activity, "×");
            close.setOnClickListener(closeListener);
            webFrame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        // Zero height with weight 1 lets the web frame fill whatever space the bar leaves.
        root.addView(webFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!config.isFullScreen) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // For example, a 1080x1920 screen gives a 972x1536 dialog, 90% of the width and 80% of
            // the height.
            lp.width = metrics.widthPixels * 9 / 10;
            lp.height = metrics.heightPixels * 8 / 10;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // 返回键先在网页内后退
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                // When there is no page history, the key is not consumed, so the dialog's own back
                // handling closes it.
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
            }
        });
        webView.loadUrl(config.url);
        dialog.show();
        // Recorded only after show(), so the next call can dismiss this dialog.
        webDialog = dialog;
    }

    private TextView createBarButton(Activity activity, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(activity, 12);
        // The vertical padding is half the horizontal: 12dp on the sides and 6dp above and below.
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    private static void openBySystem(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable e) {
            LogUtil.i("no app for " + url);
        }
    }
}
