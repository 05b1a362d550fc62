/*
 * Routes string-keyed API calls from the game engine to api classes registered in one
 * ApiClassManager and turns their results into strings. initialize must run before calls can
 * succeed. It resets the manager and registers each parameter value whose key starts with
 * "apiclass" in any case. It then runs the "init" api if a class supports it and reports success.
 * invoke rebuilds an FNParam from the data string and puts the current activity in place of marker
 * values. It wraps the caller in a Unity callback and goes through invokeIfSupported, the one path
 * both entry points share. A single instance is created when the class loads.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.core.ApiClassManager;
import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityApi;
import com.lanvelor.fnsdk.unity.core.FNUnityBack;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class FNCustomUnityApi extends FNUnityApi {

    private static FNCustomUnityApi instance = new FNCustomUnityApi();

    private final ApiClassManager apiManager = new ApiClassManager();

    private FNCustomUnityApi() {
    }

    protected static FNCustomUnityApi getInstance() {
        return instance;
    }

    /**
     * Returns the api's result, or null when no registered class supports the key. In that case a
     * non-null fnBack is told FAIL with the key in the message, so the caller still gets an answer
     * for an unknown key.
     */
    private Object invokeIfSupported(String apiKey, FNParam fnParam, FNBack fnBack) {
        if (LogUtil.isLog()) {
            LogUtil.i("FNCustom.invoke " + apiKey + " " + fnParam);
        }

        Object ret = null;
        boolean supported = false;
        if (apiManager.isSupport(apiKey)) {
            supported = true;
            ret = apiManager.invoke(apiKey, fnParam, fnBack);
        }

        if (!supported && fnBack != null) {
            fnBack.onBack(FNCode.FAIL, "FNCustom不支持: " + apiKey, fnParam);
        }

        return ret;
    }

    /**
     * Builds the string sent back to the engine. A List becomes a JSON array string, an FNEntity
     * its own JSON, and anything else its toString. A null result stays null.
     */
    private String toStringValue(Object o) {
        if (o != null) {
            if (o instanceof List) {
                return listToJSONArrayString((List) o);
            } else if (o instanceof FNEntity) {
                return ((FNEntity) o).toJson();
            } else {
                return o.toString();
            }
        }

        return null;
    }

    /**
     * 初始化：按参数中以 "apiclass" 开头的键注册api类，调用其init，再回调完成
     */
    public void initialize(FNParam fnParam, FNBack fnBack) {
        if (LogUtil.isLog()) {
            LogUtil.i("FNCustom.invoke init " + fnParam);
        }

        apiManager.reset();

        if (fnParam != null) {
            Set<Map.Entry<String, String>> entrySet = fnParam.map().entrySet();

            if (entrySet != null) {
                for (Map.Entry<String, String> entry : entrySet) {
                    String key = entry.getKey();
                    // Matching ignores case, so keys such as "apiClass1" and "APICLASS_pay" both
                    // register; anything after the prefix is free, which lets several classes be
                    // listed.
                    if (key.toLowerCase().startsWith("apiclass")) {
                        String value = entry.getValue();
                        apiManager.add(value);
                    }
                }
            }
        }

        //调用init
        invokeIfSupported("init", fnParam, new EmptyBack(this));

        //再回调完成
        if (fnBack != null) {
            // Success is reported whatever happened to init, because init's own outcome went to an
            // EmptyBack and was dropped.
            fnBack.onBack(FNCode.SUCC, "succ", fnParam);
        }
    }

    @Override
    public String invoke(String apiKey, String data) {
        // A null or empty key returns null at once; no param is built and no callback is called.
        if (apiKey == null || apiKey.isEmpty()) {
            return null;
        }

        FNParam fnParam = new FNParam(data);
        // Any non-null value under "activity" or "context" is only a marker. The string data
        // cannot carry an Android object, so the activity is put in its place. Both keys receive
        // the activity.
        if (fnParam.get("activity") != null) {
            fnParam.putObj("activity", FNSDK.getActivity());
        }
        if (fnParam.get("context") != null) {
            fnParam.putObj("context", FNSDK.getActivity());
        }

        FNUnityBack fnBack = createUnityBack(apiKey, fnParam);
        // "_keep_" counts as false when the data does not contain it.
        boolean keepBack = fnParam.get("_keep_", false);
        if (apiKey.toLowerCase().startsWith("setcallback") || keepBack) {
            //设置永久callback的，因为是直接invoke的，所以这里要手动设置keep
            fnBack.setKeep(true);
        }

        //注意这儿是用的UnityBack
        return toStringValue(invokeIfSupported(apiKey, fnParam, fnBack));
    }

    @Override
    public boolean isSupport(String apiKey) {
        return apiManager.isSupport(apiKey);
    }
}
