/*
 * Holds SDK-wide settings as public static fields with built-in defaults, which the rest of the
 * SDK reads directly. init replaces them once per process with values read by name from the app's
 * string resources. One flag instead comes from manifest meta-data through ApkUtil. Any resource
 * that is missing or does not parse leaves the default in place, and fields read before init still
 * hold their declared defaults.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.DensityUtil;

/**
 * APK本地资源配置，通过string资源配置
 */
public class EnvConfigRes {

    public static boolean isUnion;
    public static int overseaId;
    public static String permissionCacheKey;
    public static boolean needRequestPermissionForInit = true;
    public static boolean needShowPermissionTip = false;
    public static boolean disagreePermissionNoInit = false; //为true，不同意授权将不初始化SDK
    private static final String defaultPermissionTipUrl = SsjjFNUtility.dd("");
    public static String permissionTipUrl = defaultPermissionTipUrl;
    public static String smtKefuUrl = ""; //客服地址
    public static boolean hide43Host = false;
    public static boolean needGetOAID = true; //是否需要获取OAID
    public static boolean canGetOAIDInOldDevice = false; //是否可以在旧设备上获取OAID
    public static boolean usedUnSafeTrust = false; //使用非安全信任校验
    public static boolean needEvLog = false; //是否需要打印Log ev
    public static boolean needEncLog = false; //是否需要打印Log 负载内容是否加密
    public static boolean isAndroidIdAsDid = true;//是否以android id作为did
    public static boolean canGetYinSiInfo = true;//是否获取隐私信息
    public static String userXieyiUrl = "";//用户协议URL
    public static String yinSizhengceUrl = "";//隐私政策URL
    public static String childRulesUrl = "";//儿童规则URL
    public static boolean isXiaMenGame = false;
    public static String captchaId = "";//验证码ID
    public static boolean needCheckSdkConfig = true;//是否检查SDK参数
    public static boolean noFitXiaomiShare = false;//不适配小米分享
    public static String heGuiPopType = "0";//合规-弹窗样式
    public static long delayShowHeguiTime = 2000;
    public static String userPrivacyUiType = "1";
    public static String heGuiShowType = "0";
    public static String cnl = "DEFAULT";
    public static String ssjjSdkFnType = "";//SDK类型名称（协议页说明用）
    public static String sdkFnType = "0";//SDK类型，整数

    /**
     * Guards init so that only the first completed call reads resources; later calls return
     * without re-reading.
     */
    private static boolean initialized = false;

    /**
     * Picks the parser from the runtime type of defaultValue and returns that default when the
     * resource cannot be found or parsed. A lookup failure or NumberFormatException is swallowed
     * by the catch below.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getConfigValue(Context context, String key, T defaultValue) {
        T result = defaultValue;
        try {
            // The resource id is resolved from the key name at runtime, so a name with no matching
            // string resource throws here and the default is kept.
            String strValue = context.getString(DensityUtil.getId(context, key, "string"));
            if (strValue != null) {
                Object value;
                if (defaultValue instanceof Integer) {
                    // A non-numeric text such as "abc" throws NumberFormatException, which is
                    // caught, so the Integer default survives.
                    value = Integer.valueOf(strValue);
                } else if (defaultValue instanceof Boolean) {
                    // Boolean values accept only "true" or "1", ignoring case: "TRUE" gives true,
                    // while "yes" or "0" give false rather than the default.
                    value = "true".equalsIgnoreCase(strValue) || "1".equalsIgnoreCase(strValue);
                } else if (defaultValue instanceof Long) {
                    value = Long.valueOf(strValue);
                } else if (defaultValue instanceof Float) {
                    value = Float.valueOf(strValue);
                } else if (defaultValue instanceof Double) {
                    value = Double.valueOf(strValue);
                } else if (defaultValue instanceof Short) {
                    value = Short.valueOf(strValue);
                } else if (defaultValue instanceof Byte) {
                    value = Byte.valueOf(strValue);
                } else if (defaultValue instanceof String) {
                    value = strValue;
                } else {
                    value = strValue;
                }

                // The parsed value has the same boxed type as defaultValue, so the caller receives
                // the type it passed in.
                result = (T) value;
            }
        }catch (Throwable ex) {
            //not found or invalid
        }

        // Logs every lookup with its final value, including when the default was kept.
        LogUtil.i("Get fn config [" + key + "] = " + result);
        return result;
    }

    /**
     * Call once with any Context that can reach the app's resources before reading the fields.
     * Each field keeps its declared default unless its resource supplies a value.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }

        needRequestPermissionForInit = getConfigValue(context, "fn_need_req_permission_for_init", true);
        overseaId = getConfigValue(context, "fn_oversea_id", 0);
        isUnion = getConfigValue(context, "fn_union", false);

        // Read from manifest meta-data, not from a string resource, and defaults to true here even
        // though the field starts as false.
        needShowPermissionTip = ApkUtil.getBooleanMetaData(context, "fn_show_permission_tip", true);
        disagreePermissionNoInit = getConfigValue(context, "fn_disagree_permission_no_init", false);
        permissionCacheKey = getConfigValue(context, "fn_permission_cache_key", "");
        needGetOAID = getConfigValue(context, "fn_need_get_oaid", true);
        canGetOAIDInOldDevice = getConfigValue(context, "fn_can_get_oaid_in_old_device", false);
        hide43Host = getConfigValue(context, SsjjFNUtility.dd(""), false);
        permissionTipUrl = getConfigValue(context, "fn_permission_tip_url", defaultPermissionTipUrl);
        usedUnSafeTrust = getConfigValue(context,  "fn_used_unsafe_trust", false);
        needEvLog = getConfigValue(context, "fn_need_ev_log", false);
        needEncLog = getConfigValue(context, "fn_need_enc_log", false);
        smtKefuUrl = getConfigValue(context, "fn_smt_kefu_url", "");
        needCheckSdkConfig = getConfigValue(context, "fn_check_sdk_config", true);
        cnl = getConfigValue(context, "fn_saker_cnl", "DEFAULT");
        isAndroidIdAsDid = getConfigValue(context, "fn_android_id_as_did", true);
        captchaId = getConfigValue(context, "fn_captcha_id", "");
        canGetYinSiInfo = getConfigValue(context, "fn_get_ap_list", true);
        noFitXiaomiShare = getConfigValue(context, "", false);
        heGuiPopType = getConfigValue(context, "fn_hegui_pop_type", "0");//弹窗样式，0是兜底
        heGuiShowType = getConfigValue(context, "fn_hegui_show_type", "0");//合规类型 0是兜底
        // The default 2000 is an Integer, so the resource is parsed with Integer.valueOf and
        // widened to long. A value outside the int range therefore leaves 2000 in place.
        delayShowHeguiTime = getConfigValue(context, "fn_delay_show_hegui_time", 2000);//延迟显示隐私
        userPrivacyUiType = getConfigValue(context, "fn_user_privacy_pop_ui_type", "1");//隐私弹窗类型
        isXiaMenGame = getConfigValue(context, "fn_xm_game", false);

        String yinsiUrlData;
        if(isXiaMenGame){
            userXieyiUrl = getConfigValue(context, "", SsjjFNUtility.dd(""));
            yinsiUrlData = "";
        } else {
            userXieyiUrl = getConfigValue(context, "", SsjjFNUtility.dd(""));
            yinsiUrlData = "";
        }
        yinSizhengceUrl = getConfigValue(context, "fn_yinsi_zhengce_url", SsjjFNUtility.dd(yinsiUrlData));

        childRulesUrl = getConfigValue(context, "fn_child_rules_url", SsjjFNUtility.dd(""));


        // Set only after every field is assigned. If a lookup above throws outside
        // getConfigValue's catch, a later call retries the whole sequence.
        initialized = true;
    }

}
