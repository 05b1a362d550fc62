/*
 * Shows a web page in a centered, title-less dialog. showDialogWebView uses a fixed dp2px(400)
 * square, while showWebView sizes by orientation and adds a close button. Both build the WebView
 * through createWebView, which applies settings and installs the inner client classes and a
 * download listener. The clients share state with the outer object: onPageStarted stamps
 * lastLoadTime, onPageFinished clears it, and onProgressChanged compares it with timeoutMillis and
 * posts to the TimeoutHandler made in the constructor. Load errors swap in a local error page, SSL
 * errors cancel the load, and a URL ending in callback/close raises a confirmation alert instead
 * of navigating.
 */
package com.lanvelor.fnsdk.core.util.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvelor.fn.common.realname.core.util.ChatUnityApi;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.UITool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class FNWebView {
    /**
     * Used for every dialog, view and asset lookup and, through the download listener, to start
     * activities; the inner clients read it via FNWebView.this.
     */
    Context context;
    /**
     * Set by either show method and null until one runs, which is why the close listener and
     * closeWebDialog check it before dismissing.
     */
    Dialog dialog = null;
    private String url;
    /**
     * Created only in showWebView; the clients dismiss it only when it exists and is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on each show call; the error page and the TimeoutHandler act on whichever WebView
     * was created last.
     */
    WebView webView;
    /**
     * Start time in milliseconds of the pending page load, or 0 when none is pending; the timeout
     * check only fires while it is positive.
     */
    private long lastLoadTime;
    private Handler handler;
    /**
     * A pending load must be older than 100000 ms, that is 100 seconds, before onProgressChanged
     * treats it as timed out.
     */
    private final long timeoutMillis = 100000;
    private final int timeoutMessageId = 9527;


    public FNWebView(Context context, String url) {
        super();
        this.url = url;
        this.context = context;
        // The Handler is built here, so it binds to the Looper of the thread that constructs this
        // object, and timeout messages are handled on that thread.
        this.handler = new TimeoutHandler(this);
    }

    /**
     * Builds a WebView with zoom, wide viewport, DOM storage and JavaScript on, scroll bars off,
     * and password and form saving off, then installs this object's clients and download listener.
     */
    private WebView createWebView(Context context) {

        WebView webView = new WebView(context);

        webView.setOnLongClickListener(new NoLongClickListener(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // Wide viewport plus overview mode opens pages laid out for a wide viewport zoomed out to
        // the view's width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDomStorageEnabled(true); // 支持html5接口
        webView.setHorizontalScrollBarEnabled(false);

        //开放JS接口
        webView.getSettings().setJavaScriptEnabled(true);

        // Wrapped in a catch-all, so a failure here only prints a stack trace and the rest of the
        // setup still runs.
        try {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // These three names are removed from the JavaScript interface list before any page loads,
        // so page scripts cannot reach objects under those names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.getSettings().setNeedInitialFocus(false);
        // 不保存密码
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        //设置WebView自定义的客户端WebViewClient
        webView.setWebViewClient(new FNWebViewClient());
        // Downloads are not handled inside the WebView; the listener hands the URL to an external
        // VIEW intent.
        webView.setDownloadListener(new DownloadIntentListener());
        //JS钩子
        webView.setWebChromeClient(new FNWebChromeClient());

        // Fills its parent by default; showDialogWebView replaces this with WRAP_CONTENT params
        // when adding the view, while showWebView passes FILL_PARENT.
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        webView.setLayoutParams(rlp);
        return webView;
    }

    /**
     * Scales a dp value by display density and rounds half up; for example, 25 at density 1.5
     * gives (int)(37.5 + 0.5) = 38.
     */
    public static int dpiToPx(float dpi, DisplayMetrics metrics) {
        return (int) (metrics.density * dpi + 0.5f);
    }

    /**
     * Inverse of dpiToPx: divides pixels by density and rounds half up; for example, 45 px at
     * density 2.0 gives (int)(22.5 + 0.5) = 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shows the page with the WebView nested inside a RelativeLayout whose background is the
     * delete image from the asset root. This path has no close control and no progress dialog, and
     * it does not call ChatUnityApi.init before using dp2px.
     */
    public void showDialogWebView() {
        dialog = new Dialog(context);
        Window window = dialog.getWindow();
        //去掉Dialog默认的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getContext().setTheme(1);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ChatUnityApi.dp2px(400);
        lp.height = ChatUnityApi.dp2px(400);
        //设置对齐模式，居中
        lp.gravity = Gravity.CENTER;

        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1.0f;
        lp.verticalWeight = 1.0f;

        window.setAttributes(lp);

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        RelativeLayout btnContainer = new RelativeLayout(context);
        // The file is read from the asset root here, while showWebView reads it from
        // fnres/shareui; if the file is missing, the background is null.
        btnContainer.setBackgroundDrawable(loadAssetDrawable(context, "fnsdk_share_delete.png"));
        RelativeLayout.LayoutParams btnlayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView = createWebView(context);
        RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        btnContainer.addView(webView, webViewParam);
        layout.addView(btnContainer, btnlayoutParam);

        webView.loadUrl(url);

        // Content is set after requestWindowFeature, as Android requires window features to be
        // requested before content is added.
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * ChatUnityApi.init runs first, ahead of every dp2px sizing call below.
     */
    public void showWebView() {
        Window window;
        ChatUnityApi.init(context);

        // Marked non-cancelable, so the back key cannot close it while it is showing.
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("加载中");
        progressDialog.setCancelable(false);
        dialog = new Dialog(context);
        dialog.setOnDismissListener(new EmptyDismissListener(this));
        window = dialog.getWindow();
        //去掉Dialog默认的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getContext().setTheme(1);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Landscape uses 500 by 300 and portrait uses 400 by 500, both passed through dp2px.
        if (UITool.IsScreenLandscape(context)) {
            /* 大小设定 */
            lp.width = ChatUnityApi.dp2px(500);
            lp.height = ChatUnityApi.dp2px(300);
        } else {
            /* 大小设定 */
            lp.width = ChatUnityApi.dp2px(400);
            lp.height = ChatUnityApi.dp2px(500);
        }

        lp.gravity = Gravity.CENTER;

        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1.0f;
        lp.verticalWeight = 1.0f;

        window.setAttributes(lp);

        webView = createWebView(context);
        // The load starts before the WebView is attached; the view joins the frame a few lines
        // below.
        webView.loadUrl(url);

        FrameLayout layout = new FrameLayout(context);

        FrameLayout.LayoutParams webViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // The close button is dp2px(30) square and pinned top-right over the page, since a
        // FrameLayout draws later children on top.
        FrameLayout.LayoutParams btnlayoutParam = new FrameLayout.LayoutParams(ChatUnityApi.dp2px(30), ChatUnityApi.dp2px(30), Gravity.TOP | Gravity.RIGHT);
        Button btnContainer = new Button(context);
        // A missing asset leaves the button without a background image, but it stays clickable.
        btnContainer.setBackgroundDrawable(loadAssetDrawable(context, "fnres/shareui/fnsdk_share_delete.png"));
        btnContainer.setOnClickListener(new CloseClickListener(this));
        layout.addView(webView, webViewParam);
        layout.addView(btnContainer, btnlayoutParam);

        // The FILL_PARENT params make the frame fill the whole window sized above.
        dialog.setContentView(layout, webViewParam);

        dialog.show();
    }

    /**
     * Decodes an asset image and wraps it as a NinePatchDrawable when the bitmap carries a valid
     * nine-patch chunk, or as a BitmapDrawable otherwise. Returns null when opening fails with
     * IOException or decoding yields no bitmap.
     */
    private static Drawable loadAssetDrawable(Context context, String path) {
        AssetManager assets = context.getResources().getAssets();
        Bitmap bitmap = null;

        try {
            InputStream stream = assets.open(path);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return null;
        }

        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives the nine-patch zero padding.
            return new NinePatchDrawable(bitmap, chunk, new Rect(), (String) null);
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private class DownloadIntentListener implements DownloadListener {
        private DownloadIntentListener() {}

        /**
         * Downloads go to whatever activity handles VIEW for the URL. If no activity does, the
         * download is ignored.
         */
        public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            try {
                FNWebView.this.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes navigation, page timing and errors for WebViews built by createWebView, writing the
     * outer lastLoadTime and reading progressDialog and webView.
     */
    class FNWebViewClient extends WebViewClient {
        private boolean loading = false;

        private FNWebViewClient() {}

        /**
         * Dismisses the outer dialog only if one exists, so it can be called before either show
         * method has run.
         */
        void closeWebDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        // 页面内链接跳转时在当前WebView中加载，关闭回调地址弹出确认框
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("incomming webview url::" + url);
            String target = url;
            // Only the suffix is tested, so a URL such as one ending in callback/close?x=1 is
            // loaded as a normal page.
            if (url.endsWith("callback/close")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FNWebView.this.context);
                builder.setMessage("");
                builder.setPositiveButton("确定", new CallbackConfirmListener(this));
                builder.setNegativeButton("取消", new CallbackCancelListener(this));
                builder.create().show();
            } else {
                view.loadUrl(target);
            }
            // Returning true in both branches means the WebView never navigates by itself;
            // ordinary links go through the explicit loadUrl.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            LogUtil.i("here onPageFinished URL: " + url);
            super.onPageFinished(view, url);
            // Resetting to 0 disarms the timeout check, which requires a positive lastLoadTime.
            lastLoadTime = 0;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.i("here onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
            // Arms the timeout; onProgressChanged measures elapsed time from this stamp.
            lastLoadTime = Calendar.getInstance().getTimeInMillis();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
            // 出错时显示简单错误内容
            super.onReceivedError(view, errCode, description, failingUrl);
            LogUtil.eLog("onReceivedError : " + errCode + ",description:" + description);
            String errorHtml = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>"
                    + "<style>html,body,a,img{" +
                    "margin:0;" +
                    "padding:0}</style>" +
                    "<body>网页加载失败</body></html>";

            // Writes into the webView field, not the view argument, so the error page goes into
            // the most recently created WebView; clearHistory then drops the back/forward list.
            webView.loadDataWithBaseURL("about:blank", errorHtml, "text/html", "utf-8", null);
            webView.clearHistory();
        }

        // 证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.i("onReceivedSslError");
            handler.cancel();
        }
    }

    class FNWebChromeClient extends WebChromeClient {
        private FNWebChromeClient() {
        }

        /**
         * A non-empty message is shown in a native alert, and the JavaScript result is cancelled
         * at once, so the script continues without waiting for OK. An empty message returns false
         * and leaves the default handling to the WebView.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if(message.length() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FNWebView.this.context);
                builder.setTitle("提示").setMessage(message);
                builder.setPositiveButton("确定", new JsAlertOkListener(this)).show();
                result.cancel();
                return true;
            } else {
                return false;
            }
        }

        // 检测加载超时
        public void onProgressChanged(WebView view, int progress) {
            // Fires only while a load is pending and more than 100 s have passed. Example: started
            // at 5000 and checked at 105001 with progress 60 gives 100001, which is over 100000,
            // so the message is posted. The check runs only when a progress update arrives.
            if ((Calendar.getInstance().getTimeInMillis() - lastLoadTime > timeoutMillis) && lastLoadTime > 0) {
                LogUtil.i("onProgressChanged Timeout !" + progress);
                if (progress < 100) {
                    Message msg = new Message();
                    // TimeoutHandler acts only on this value; any other what is ignored.
                    msg.what = 9527;
                    handler.sendMessage(msg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }

    }

}
