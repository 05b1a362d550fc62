/*
 * Routes each named API call and each Activity lifecycle event to up to three handler layers, in
 * this order: the api classes registered in ApiClassManager, the SsjjFNSDK instance and the
 * SsjjFNSpecial instance. invoke3 asks each layer whether it supports the name. The game's FNBack
 * goes only to the first layer that does, and later layers get a listener holding a null back, so
 * results reach the game from one layer. Results from SsjjFNSDK and SsjjFNSpecial are turned into
 * FNParam trees, and their codes are remapped by convertResult before the back sees them. The api
 * classes are registered lazily on the first call that needs them, and init registers them again
 * every time.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.lib.core.ApiClassManager;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiDispatcher {
    /**
     * Sole instance, built in the static block; the constructor is private, so getInstance is the
     * only way to reach it.
     */
    private static final ApiDispatcher instance;
    /**
     * Set only by registerApis; most entry points check it and register on first use, but release
     * does not.
     */
    private boolean initialized;
    /**
     * Stored by setActivity and returned by getActivity; invoke3 never reads it and takes its
     * Activity from FNSDK.getActivity(param) instead.
     */
    private Activity activity;
    private final ApiClassManager apiManager;

    private ApiDispatcher() {
        this.apiManager = new ApiClassManager();
        this.initialized = false;
    }

    /**
     * Returns the api class result when one handles apiName and returns non-null, otherwise the
     * Boolean from SsjjFNSDK.invoke, otherwise null; what SsjjFNSpecial does is reported only
     * through its listener. For example, a name supported by both an api class and the SDK runs in
     * both, but only the api class gets fnBack.
     */
    public Object invoke3(final String apiName, FNParam param, final FNBack fnBack) {
        // A null or empty name fails at once, before registration, and the back gets the param
        // exactly as passed, possibly null.
        if (apiName == null || apiName.isEmpty()) {
            LogUtil.e("FNSDK.invoke cancel, apiName is empty!");
            if (fnBack != null) {
                fnBack.onBack(FNCode.FAIL, "FNSDK.invoke cancel, apiName is empty!", param);
            }
            return null;
        }

        if (LogUtil.isLog()) {
            LogUtil.i("invoke " + apiName + " " + param);
        }
        
        if (!this.initialized) {
            this.registerApis();
        }
        // Replaced with an empty FNParam so every layer below, and the final failure back, receive
        // a non-null param.
        if (param == null) {
            param = new FNParam();
        }
        // Lowercased once for the prefix checks here and in the listeners; the support lookups
        // below still use apiName with its original case.
        final String apiNameLower = apiName.toLowerCase();
        Object ret = null;
        boolean isSupportApiClass = this.apiManager.isSupport(apiName);
        if (isSupportApiClass) {
            // Callback-registration names get a BackWrapper, so each later result from the api
            // class carries the _keep_ entry added by keepParams.
            if (fnBack != null && (apiNameLower.startsWith("setcallback") || apiNameLower.startsWith("addcallback"))) {
                ret = this.apiManager.invoke(apiName, param, new BackWrapper(this, fnBack));
            }
            else {
                ret = this.apiManager.invoke(apiName, param, fnBack);
            }
        }
        
        boolean isSupportSdk = false;
        if (SsjjFNSDK.getInstance().isSurportFunc(apiName)) {
            isSupportSdk = true;
            Activity activity = FNSDK.getActivity(param);
            SsjjFNParams pp = new SsjjFNParams();
            pp.copyFrom(param);
            // The SDK gets the game's back only when no api class took the call; otherwise
            // SdkListener holds null and drops every result.
            FNBack fnBackSdk = isSupportApiClass ? null : fnBack;
            Boolean result = SsjjFNSDK.getInstance().invoke(activity, apiName, pp, new SdkListener(this, fnBackSdk, apiName, apiNameLower));
            // ret keeps a non-null api class result; the SDK's Boolean fills ret only when it is
            // still null.
            if (ret == null) {
                ret = result;
            }
        }
        
        boolean isSurportApi = isSupportApiClass || isSupportSdk;
        if (SsjjFNSpecial.getInstance().isSurportApi(apiName)) {
            Activity activity = FNSDK.getActivity(param);
            final SsjjFNParams pp = new SsjjFNParams();
            pp.copyFrom(param);
            // SsjjFNSpecial gets the back only when neither earlier layer supported the name, and
            // its outcome never becomes the return value.
            final FNBack fnBackSpecial = isSurportApi ? null : fnBack;
            SsjjFNSpecial.getInstance().invoke(activity, apiName, pp, new SpecialListener(this, fnBackSpecial, apiName, apiNameLower));
            isSurportApi = true;
        }
        
        // With a non-null back, this is reached only when no layer supports the name; the failure
        // message ends with apiName.
        if (!isSurportApi && fnBack != null) {
            fnBack.onBack(FNCode.FAIL, "\u4e0d\u652f\u6301: " + apiName, param);
        }
        return ret;
    }

    /**
     * Each lifecycle forwarder follows one pattern: register on first use, pass the event to
     * SsjjFNSDK, then pass it to the api classes by method name. Each step sits in its own try, so
     * a throw from the SDK still lets the api classes see the event.
     */
    public void onActivityResult2(final int requestCode, final int resultCode, final Intent data) {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onActivityResult", requestCode, resultCode, data);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike invoke3, this always calls registerApis, even when the flag is already set, and then
     * routes the call as the api named init.
     */
    public void init(final Activity activity, final FNParam fnParam, final FNBack fnBack) {
        if (LogUtil.isLog()) {
            LogUtil.i("invoke init " + fnParam);
        }
        this.registerApis();
        this.invoke3("init", fnParam, fnBack);
    }

    public void onNewIntent2(final Intent intent) {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onNewIntent(intent);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onNewIntent", intent);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Goes only to the api classes, not to SsjjFNSDK or SsjjFNSpecial, and does not register them
     * first.
     */
    public void release(final FNParam fnParam, final FNBack fnBack) {
        if (LogUtil.isLog()) {
            LogUtil.i("invoke release");
        }
        this.apiManager.invoke("release", fnParam, fnBack);
    }

    /**
     * Checks the layers in the same order as invoke3 and stops at the first that reports support;
     * true means invoke3 would not send its unsupported failure.
     */
    public boolean isSupport(final String apiName) {
        if (!this.initialized) {
            this.registerApis();
        }
        boolean isSupport = this.apiManager.isSupport(apiName);
        if (!isSupport) {
            isSupport = SsjjFNSDK.getInstance().isSurportFunc(apiName);
        }
        if (!isSupport) {
            isSupport = SsjjFNSpecial.getInstance().isSurportApi(apiName);
        }
        return isSupport;
    }

    protected ApiClassManager getApiManager() {
        return this.apiManager;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public static ApiDispatcher getInstance() {
        return ApiDispatcher.instance;
    }

    /**
     * Puts _keep_ with the value true and returns the same object it changed, creating an empty
     * FNParam when given null.
     */
    public static FNParam keepParams(FNParam fnParam) {
        if (fnParam == null) {
            fnParam = new FNParam();
        }
        fnParam.put("_keep_", "true");
        return fnParam;
    }

    public void onResume2() {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onResume();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onResume");
        }
        catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    public void onStart2() {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onStart();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onStart");
        }
        catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    public void onRestart2() {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onRestart();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onRestart");
        }
        catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    public void onPause2() {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onPause();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onPause");
        }
        catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    public void onStop2() {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onStop();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onStop");
        }
        catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    /**
     * Same order as the other forwarders: SsjjFNSDK first, then the api classes' onDestroy.
     */
    public void onDestroy2() {
        if (!this.initialized) {
            this.registerApis();
        }
        try {
            SsjjFNSDK.getInstance().onDestroy();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.apiManager.invoke("onDestroy");
        }
        catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    // Maps SDK result codes to FNSDK codes; checkUpdate results pass through unchanged
    private int convertResult(final String apiName, final int ret) {
        int code = ret;
        // Example: an SDK result of 0 becomes 1, 1 becomes -1 and 2 becomes -2; any other value,
        // such as 3, is returned unchanged, as is every value for checkUpdate.
        if (!"checkUpdate".equalsIgnoreCase(apiName)) {
            if (ret == 0) {
                code = 1;
            }
            else if (ret == 2) {
                code = -2;
            }
            else if (ret == 1) {
                code = -1;
            }
        }
        return code;
    }

    /**
     * Builds an FNParam tree from an SsjjFNParams tree. copyFrom fills the top level, and then
     * each value that is itself an SsjjFNParams or a List is stored again through putObj in
     * converted form, recursing to any depth. Null values and other types are left as copyFrom put
     * them. A null input gives null.
     */
    private FNParam convertParams(final SsjjFNParams params) {
        if (params == null) {
            return null;
        }
        final FNParam param = new FNParam();
        param.copyFrom(params);
        final Set<Map.Entry<String, Object>> entries = params.mapObj().entrySet();
        if (entries != null) {
            for (final Map.Entry<String, Object> entry : entries) {
                final Object value = entry.getValue();
                if (value != null) {
                    if (value instanceof SsjjFNParams) {
                        param.putObj(entry.getKey(), this.convertParams((SsjjFNParams)value));
                    }
                    else {
                        if (!(value instanceof List)) {
                            continue;
                        }
                        param.putObj(entry.getKey(), this.convertList((List)value));
                    }
                }
            }
        }
        return param;
    }

    /**
     * Decides by the first element alone: when it is an SsjjFNParams, every element is converted
     * into a new list; an empty list, or one starting with any other type, is returned as the same
     * object.
     */
    private List convertList(final List list) {
        if (list == null) {
            return null;
        }
        if (list.size() > 0 && list.get(0) instanceof SsjjFNParams) {
            final List list2 = new ArrayList();
            for (final SsjjFNParams params : (List<SsjjFNParams>) list) {
                list2.add(this.convertParams(params));
            }
            return list2;
        }
        return list;
    }

    /**
     * Runs reset on the manager, adds the ten api classes in this order and only then sets
     * initialized; init calls it again even after the flag is set.
     */
    private void registerApis() {
        this.apiManager.reset();
        this.apiManager.add(SdkImpl.class);
        this.apiManager.add(SystemInfoApi.class);
        this.apiManager.add(UserApi.class);
        this.apiManager.add(PayApi.class);
        this.apiManager.add(RoleLogApi.class);
        this.apiManager.add(UiApi.class);
        this.apiManager.add(ShareApi.class);
        this.apiManager.add(ExtraApi.class);
        this.apiManager.add(QqApi.class);
        this.apiManager.add(CfgKeyApi.class);
        this.initialized = true;
    }

    static {
        instance = new ApiDispatcher();
    }

    /**
     * Adapts an SsjjFNSDK result for the game's back: it converts the params, remaps the code and,
     * for checkUpdate and callback-registration names, adds the _keep_ entry. With a null back it
     * does nothing.
     */
    private static class SdkListener implements SsjjFNListener
    {
        final String apiNameLower;
        final ApiDispatcher outer;
        final FNBack fnBack;
        final String apiName;

        SdkListener(final ApiDispatcher outer, final FNBack fnBack, final String apiName, final String apiNameLower) {
            this.outer = outer;
            this.fnBack = fnBack;
            this.apiName = apiName;
            this.apiNameLower = apiNameLower;
        }

        @Override
        public void onCallback(final int ret, final String msg, final SsjjFNParams ssjjParams) {
            if (this.fnBack == null) {
                return;
            }
            FNParam fnParam = null;
            if (ssjjParams != null) {
                fnParam = this.outer.convertParams(ssjjParams);
            }
            if ("checkUpdate".equalsIgnoreCase(this.apiName) || this.apiNameLower.startsWith("setcallback") || this.apiNameLower.startsWith("addcallback")) {
                // keepParams creates an FNParam when the SDK sent none, so these names always
                // reach the back with a non-null param.
                fnParam = ApiDispatcher.keepParams(fnParam);
            }
            this.fnBack.onBack(this.outer.convertResult(this.apiName, ret), msg, fnParam);
        }

        // Each call wraps the game's back anew; wrappers of one back are equal, so
        // removeFNEventListener finds the listener that addFNEventListener stored.
        @Override
        public boolean equals(final Object o) {
            return o instanceof SdkListener && this.fnBack != null && ((SdkListener) o).fnBack == this.fnBack;
        }

        @Override
        public int hashCode() {
            // Uses the wrapped back's identity, matching equals, so all wrappers of one back share
            // a hash code.
            return System.identityHashCode(this.fnBack);
        }
    }

    /**
     * Converts results from SsjjFNSpecial the same way SdkListener does, but it does not override
     * equals or hashCode, so each instance equals only itself.
     */
    private static class SpecialListener implements SsjjFNListener
    {
        final String apiNameLower;
        final ApiDispatcher outer;
        final FNBack fnBack;
        final String apiName;

        SpecialListener(final ApiDispatcher outer, final FNBack fnBack, final String apiName, final String apiNameLower) {
            this.outer = outer;
            this.fnBack = fnBack;
            this.apiName = apiName;
            this.apiNameLower = apiNameLower;
        }

        @Override
        public void onCallback(final int ret, final String msg, final SsjjFNParams ssjjParams) {
            if (this.fnBack == null) {
                return;
            }
            FNParam fnParam = null;
            if (ssjjParams != null) {
                fnParam = this.outer.convertParams(ssjjParams);
            }
            if ("checkUpdate".equalsIgnoreCase(this.apiName) || this.apiNameLower.startsWith("setcallback") || this.apiNameLower.startsWith("addcallback")) {
                fnParam = ApiDispatcher.keepParams(fnParam);
            }
            this.fnBack.onBack(this.outer.convertResult(this.apiName, ret), msg, fnParam);
        }
    }

    /**
     * Built only for callback-registration names that an api class handles; it passes ret and msg
     * through unchanged and adds the _keep_ entry to data, creating a param when data is null.
     */
    private static class BackWrapper implements FNBack {
        final ApiDispatcher outer;
        final FNBack callback;

        BackWrapper(final ApiDispatcher outer, final FNBack callBack) {
            this.outer = outer;
            this.callback = callBack;
        }

        @Override
        public void onBack(final int ret, final String msg, final FNParam data) {
            final FNParam data2 = ApiDispatcher.keepParams(data);
            this.callback.onBack(ret, msg, data2);
        }
    }
}
