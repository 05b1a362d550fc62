/*
 * Opens the customer-service page in a policy WebView and passes along an OAuth token captured at
 * login. setLoginExt must run before openScrmKefu for the token to be sent. openScrmKefu builds
 * query parameters from the token, the caller's ext_-prefixed keys and, unless excluded, the log
 * manager's common fields. It then picks the URL and display flags and hands them to
 * FNPolicyManager. One shared instance holds the token across calls.
 */
package com.lanvelor.fnsdk.core.scrm;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.common.fn.web.policy.PolicyWebConfig;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScrmManager {

    /**
     * Set only by setLoginExt and null until then; while it is empty, no oauth_token parameter is
     * added.
     */
    private String oauthToken;

    private ScrmManager() {
    }

    /**
     * The JVM creates the single instance once, when this holder enum is first used by
     * getInstance.
     */
    private enum ScrmInstanceHolder {
        INSTANCE;
        private ScrmManager instance = new ScrmManager();

        public ScrmManager getInstance() {
            return instance;
        }
    }

    public static ScrmManager getInstance() {
        return ScrmInstanceHolder.INSTANCE.getInstance();
    }

    /**
     * 客服入口
     *
     * @param ext key：isDialogMode                   value：true或者false
     *            是否以对话窗口打开，默认全屏
     *            <p>
     *            key：isFollowAppScreenOrientation     value：true或者false
     *            跟随APP屏幕方向
     *            <p>
     *            key：isShowNavigationBar              value：true或者false
     *            是否展示导航栏
     *            <p>
     *            key：kefuUrl                          value：客服地址
     *            <p>
     *            以 ext_ 开头的字段去掉前缀后作为自定义参数上传
     *            <p>
     *            key：isExcludeCommonParams            value：true/false
     *            是否排除自带公参
     */
    public void openScrmKefu(Activity activity, SsjjFNParams ext, SsjjFNListener listener) {
        //无法读取到activity,智能退出
        if (activity == null) {
            // Both early exits report code 1 and open nothing; the null-ext path passes null
            // instead of empty params.
            if(listener != null) {
                listener.onCallback(1, "activity is null", new SsjjFNParams());
            }
            return;
        }

        if (ext == null) {
            LogUtil.e("FNParams can not be null!");
            if(listener != null) {
                listener.onCallback(1, "FNParams can not be null!", null);
            }

            return;
        }

        /**
         * 对话框模式：窗口打开
         * 默认全屏
         */
        boolean dialogMode = ext.get("isDialogMode", false);
        /**
         * 跟随APP的屏幕方向
         */
        boolean followAppScreenOrientation = ext.get("isFollowAppScreenOrientation", false);
        /**
         * 是否显示导航栏
         */
        boolean showNavBar = ext.get("isShowNavigationBar", false);

        //公参，参外参
        SsjjFNParameters urlExtMap = new SsjjFNParameters();
        if (!TextUtils.isEmpty(ScrmManager.getInstance().oauthToken)) {
            urlExtMap.add("oauth_token", ScrmManager.getInstance().oauthToken);
        }

        //客服自定义参数
        Map<String, String> customMap = new HashMap<>();
        Map<String, String> params = ext.map();
        // Only ext_ keys are copied, with the prefix removed: ext_level=5 becomes level=5, while a
        // bare ext_ key with an empty suffix is skipped.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.startsWith("ext_")) {
                String extKey = key.substring(4);
                if (!TextUtils.isEmpty(extKey)) {
                    customMap.put(extKey, value);
                }
            }
        }
        urlExtMap.add(customMap);

        //自带公参
        boolean excludeCommonParams = ext.get("isExcludeCommonParams", false);
        // Custom parameters are added before the common fields.
        if (!excludeCommonParams) {
            // 数据采集公参
            urlExtMap.add(SsjjFNLogManager.getInstance().fillCommonAll());
        }

        // URL precedence is the caller's kefuUrl first, then the address configured in
        // FNPolicyManager, then the built-in fallback.
        String url = FNPolicyManager.getInstance().getKefuUrl();
        String baseUrl = "https://chat.example";
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("合规接口没配客服链接");
            url = baseUrl;
        } else {
            url = FNPolicyManager.getInstance().getKefuUrl();
        }

        String mKefuUrl = ext.get("kefuUrl", "");
        //如果为空就取合规接口
        if (!TextUtils.isEmpty(mKefuUrl)) {
            LogUtil.i("研发传入客服链接：" + mKefuUrl);
            url = mKefuUrl;
        }else{
            LogUtil.i("SDK客服链接：" + url);
        }
        PolicyWebConfig policy = new PolicyWebConfig();
        policy.url = SsjjFNUtility.toUrl(url, urlExtMap);
        // Dialog mode is the inverse of full screen, so isDialogMode=true yields
        // isFullScreen=false.
        policy.isFullScreen = !dialogMode;//配置成了窗口模式 全屏参数要为false
        policy.isFollowAppScreenOrientation = followAppScreenOrientation;
        policy.isShowNavigationBar = showNavBar;
        FNPolicyManager.getInstance().showWebViewByUrl(activity, policy);
    }

    /**
     * 登录扩展信息
     */
    public void setLoginExt(String extInfo) {
        try {
            // The token is taken only for the two platform ids checked here and only when the JSON
            // contains access_token. Empty input or a parse error leaves the previous token in
            // place.
            if (!TextUtils.isEmpty(extInfo) && (SsjjFNLogManager.fnPlatId.equalsIgnoreCase("1") || SsjjFNLogManager.fnPlatId.equalsIgnoreCase("274"))) {
                JSONObject json = new JSONObject(extInfo);
                if (json.has("access_token")) {
                    oauthToken = json.getString("access_token");
                }
            }
        } catch (Exception e) {
        }
    }

}
