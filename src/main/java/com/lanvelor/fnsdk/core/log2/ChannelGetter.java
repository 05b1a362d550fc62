/*
 * Gathers the channel attribution values (aid, cid, oid, ssrc, skwid, loginType, projectId) and
 * device and app details into the static fields of ChannelEnv, which other code shares. Channel
 * values come first from APK ext data JSON or JSON passed to onGetChannelInMetaInf. Manifest
 * meta-data then fills any field still empty, and the SharedPreferences cache named by prefName
 * overrides both unless projectId has changed; the result is written back to that cache. initStart
 * must run before initDeviceInfo, because initDeviceInfo reads the activity stored there, and
 * initChannelInfo needs a non-null Context.
 */
package com.lanvelor.fnsdk.core.log2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.oaidProvider.FNDidCacheManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.MnqUtil;
import com.lanvelor.fnsdk.core.util.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 渠道信息获取
 *
 */
public class ChannelGetter {

    /**
     * Built the first time onGetChannelInMetaInfPrefix is called and reused after that.
     */
    private List<String> prefixList;
    /**
     * Set only by initStart; until then it is null, so initDeviceInfo's call to
     * activity.getContentResolver() throws and its catch stops the remaining steps.
     */
    Activity activity;



    /**
     * Name of the private SharedPreferences file that carries channel values and projectid from
     * one launch to the next.
     */
    private final String prefName = "_fnlog2_chl_";

    private static ChannelGetter instance = new ChannelGetter();

    public static ChannelGetter getInstance() {
        return instance;
    }

    private ChannelGetter()
    {
        activity = null;
        prefixList = null;
    }

    /**
     * Returns "" for a null ctx, when the package lookup throws, and when the key is absent,
     * because getMetaString reports absence as "0" and that "0" is turned back into "".
     */
    public String getFNPidUnion(Context ctx)
    {
        String ret = "";
        if(ctx != null)
        {
            try {
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                String fnPidUnion = getMetaString(appInfo, "com.lanvelor.fnsdk.FNPID_UNION");
                if(fnPidUnion.equals("0"))
                {
                    return "";
                }
                else
                {
                    return fnPidUnion;
                }
            }catch(Exception e)
            {
            }
        }

        return ret;
    }

    /**
     * Uses "0", not null, as the "not found" result for a blank key, missing metaData, a missing
     * key or an empty value; isValid treats "0" as unset, so these values are never cached.
     * Non-string meta-data goes through toString, so an integer 123 becomes "123".
     */
    private String getMetaString(ApplicationInfo appInfo, String key)
    {
        String ret = "0";

        try {

            if(isEmpty(key))
            {
                return "0";
            }

            if(appInfo == null || appInfo.metaData == null)
            {
                return "0";
            }

            Object metaValue = appInfo.metaData.get(key);
            if(metaValue == null)
            {
                return "0";
            }

            ret = metaValue.toString();
            if(isEmpty(ret))
                return "0";

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same lookup as getMetaString, but returns the caller's def in every "not found" case, so a
     * missing key can stay "".
     */
    private String getMetaStringOrDefault(ApplicationInfo appInfo, String key, String def)
    {
        String ret = def;

        try {

            if(isEmpty(key))
            {
                return def;
            }

            if(appInfo == null || appInfo.metaData == null)
            {
                return def;
            }

            Object metaValue = appInfo.metaData.get(key);
            if(metaValue == null)
            {
                return def;
            }

            ret = metaValue.toString();
            if(isEmpty(ret))
                return def;

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns def when json is null or lacks the key, and also when getString throws, because ret
     * is still def at that point.
     */
    private String getJsonString(JSONObject json, String key, String def)
    {
        String ret = def;

        if(json == null || !json.has(key))
            return ret;

        try {

            ret = json.getString(key);

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Removes every occurrence of prefix from the value, not from the key; for example a value of
     * "fnweb_aid_88" becomes "88".
     */
    private String getJsonStringStripped(JSONObject json, String prefix, String key, String def)
    {
        String val = getJsonString(json, key, def);
        return val.replace(prefix, "");
    }

    /**
     * Fills the environment fields only; no channel values are set here. sdkVer is a fixed string,
     * and a null ctx gives an empty pkg and fnPidUnion.
     */
    public void init(Context ctx)
    {
        ChannelEnv.deviceName = FNInfo.getDeviceName();
        ChannelEnv.appVer = SsjjFNLogManager.getInstance().getAppVersion();
        ChannelEnv.sdkVer = "3.1.8.70.6";
        ChannelEnv.osVer = Build.VERSION.RELEASE == null?"":Build.VERSION.RELEASE;
        ChannelEnv.pkg = ctx!=null?ctx.getPackageName():"";
        ChannelEnv.screen = SsjjFNLogManager.getInstance().getScreen();
        ChannelEnv.appName = ApkUtil.getAppName(ctx);
        ChannelEnv.phoneBrand = ApkUtil.getPhoneBrand();

        ChannelEnv.fngid = SsjjFNLogManager.fnGameId;
        ChannelEnv.fnpid = SsjjFNLogManager.fnPlatId;
        ChannelEnv.fnptag = SsjjFNLogManager.fnPlatTag;

        ChannelEnv.fnPidUnion = getFNPidUnion(ctx);
        ChannelEnv.deviceLanguage = SystemUtil.getLanguageTypeAndCountry(ctx);

    }

    /**
     * The cast runs outside the try, so a Context that is not an Activity throws here. If the
     * fngtag string resource is missing, the error is swallowed and fngtag keeps its old value,
     * which lets loadChannelConfig fill it from meta-data later.
     */
    public void initStart(Context ctx)
    {

        activity = (Activity)ctx;
        try{
            ChannelEnv.fngtag = ctx.getString(DensityUtil.getId(ctx, "fngtag", "string"));
            //活动监听
            ActivityLogHelper.initActivity(activity);
        }catch (Throwable e){

        }


    }

    public void initDeviceInfo(){
        // All steps share one try, so the first failure leaves every later field at its previous
        // value.
        try{
            // 取设备id
            ChannelEnv.deviceId = FNDidCacheManager.getInstance().getDidData().getDid();
            // 取网络名
            ChannelEnv.networkName = FNInfo.getNetworkName(activity);
            // 取运营商
            ChannelEnv.operatorName = SsjjFNLogManager.getInstance().getMno();

            ChannelEnv.oaid = FNDidCacheManager.getInstance().getDidData().getOaid();

            ChannelEnv.imei = SsjjFNUtility.getDeviceId(activity);

            ChannelEnv.androidId = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // 获取唯一标识
            initMnqTag(activity);
        }catch (Throwable e){

            e.printStackTrace();
        }
    }

    public void initEnd(Context ctx)
    {

    }

    /**
     * fnchannel is set first, then loadChannelConfig runs. That method calls
     * ctx.getSharedPreferences outside any try, so ctx must not be null.
     */
    public void initChannelInfo(Context ctx){
        ChannelEnv.fnchannel = SsjjFNLogManager.getInstance().getChannel();
        loadChannelConfig(ctx);
    }

    /**
     * Accepts both the prefixed key form and the bare name (case-insensitive). If several keys map
     * to the same field, the one seen last in iteration wins. For example {"aid":"fnweb_aid_88"}
     * sets aid to "88". A parse error leaves fields as they were before the parse.
     */
    private void loadApkExtData()
    {
        // 获取从apk配置的extdata
        String rawData = SsjjFNLogManager.getInstance().getApkExtDataStr();
        if(isEmpty(rawData)) {
            return;
        }

        try {

            JSONObject json = new JSONObject(rawData);

            Iterator<String> it = json.keys();
            while(it.hasNext()) {
                String key = it.next();
                if(isEmpty(key)) {
                    continue;
                }

                // 缓存到内存中
                if(key.startsWith("fnweb_aid_") || key.equalsIgnoreCase("aid")){
                    ChannelEnv.aid = getJsonStringStripped(json, "fnweb_aid_", key, ChannelEnv.aid);
                }

                if(key.startsWith("fnweb_cid_") || key.equalsIgnoreCase("cid")){
                    ChannelEnv.cid = getJsonStringStripped(json, "fnweb_cid_", key, ChannelEnv.cid);
                }

                if(key.startsWith("fnweb_oid_") || key.equalsIgnoreCase("oid")){
                    ChannelEnv.oid = getJsonStringStripped(json, "fnweb_oid_", key , ChannelEnv.oid);
                }

                if(key.startsWith("fnweb_ssrc_") || key.equalsIgnoreCase("ssrc")){
                    ChannelEnv.ssrc = getJsonStringStripped(json, "fnweb_ssrc_", key, ChannelEnv.ssrc);
                }

                if(key.startsWith("fnweb_skwid_") || key.equalsIgnoreCase("skwid")){
                    ChannelEnv.skwid = getJsonStringStripped(json, "fnweb_skwid_", key, ChannelEnv.skwid);
                }

                if(key.startsWith("fnweb_logintype_") || key.equalsIgnoreCase("logintype")){
                    ChannelEnv.loginType = getJsonStringStripped(json, "fnweb_logintype_", key, ChannelEnv.loginType);
                }

                if(key.startsWith("fnweb_projectid_") || key.equalsIgnoreCase("projectid")){
                    ChannelEnv.projectId = getJsonStringStripped(json, "fnweb_projectid_", key, ChannelEnv.projectId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 解析出错, 系统性错误
        }

    }

    /**
     * Priority order is ext data, then meta-data for empty fields, then the cache (unless
     * projectId changed), then the overseas cid fallback, then persisting.
     */
    private void loadChannelConfig(Context ctx) {

        // 尝试取一次
        loadApkExtData();

        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch(Exception e) {
            // 这个系统性错误搞不定, 那也别玩了
        }

        // Fallbacks only fill fields that are still null or empty. A missing meta-data key sets
        // the field to "0", which counts as non-empty from here on.
        if(isEmpty(ChannelEnv.aid)) {
            ChannelEnv.aid = getMetaString(appInfo, "fnweb_aid");
        }

        if(isEmpty(ChannelEnv.oid)) {
            ChannelEnv.oid = getMetaString(appInfo, "fnweb_oid");
        }

        if(isEmpty(ChannelEnv.cid)) {
            ChannelEnv.cid = getMetaString(appInfo, "fnweb_cid");
        }

        if(isEmpty(ChannelEnv.ssrc)) {
            ChannelEnv.ssrc = getMetaString(appInfo, "fnweb_ssrc");
        }

        if(isEmpty(ChannelEnv.skwid)) {
            ChannelEnv.skwid = getMetaString(appInfo, "fnweb_skwid");
        }

        if(isEmpty(ChannelEnv.loginType)) {
            ChannelEnv.loginType = getMetaString(appInfo, "fnweb_logintype");
        }

        if(isEmpty(ChannelEnv.projectId)) {
            ChannelEnv.projectId = getMetaString(appInfo, "fnweb_projectid");
        }

        // These five use an empty default, so a missing key leaves the field empty rather than
        // "0".
        if(isEmpty(ChannelEnv.fngtag)) {
            ChannelEnv.fngtag = getMetaStringOrDefault(appInfo, "com.lanvelor.fnsdk.FNGTAG", "");
        }

        if(isEmpty(ChannelEnv.statTag)) {
            ChannelEnv.statTag = getMetaStringOrDefault(appInfo, "com.lanvelor.fnsdk.STAT_TAG", "");
        }

        if(isEmpty(ChannelEnv.tjPlugin)) {
            ChannelEnv.tjPlugin = getMetaStringOrDefault(appInfo, "com.lanvelor.fnsdk.TJ_PLUGIN", "");
        }

        if(isEmpty(ChannelEnv.channelType)) {
            ChannelEnv.channelType = getMetaStringOrDefault(appInfo, "com.lanvelor.fnsdk.PLAT_CHANNEL_TYPE", "");
        }

        if(isEmpty(ChannelEnv.channelTypeId)) {
            ChannelEnv.channelTypeId = getMetaStringOrDefault(appInfo, "com.lanvelor.fnsdk.PLAT_CHANNEL_TYPE_ID", "");
        }

        //加载配置
        SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // If nothing is cached yet, the default equals the current projectId, so the comparison
        // below sees no change.
        String projectId = sp.getString("projectid", ChannelEnv.projectId);

        // Cached values are dropped only when a projectId is present now and differs from the
        // cached one. For example, cached "7" and current "9" keep the fresh values, while a
        // current "" or "7" lets the cached aid and the other fields override them. projectId
        // itself is never restored from the cache.
        if (!TextUtils.isEmpty(ChannelEnv.projectId) && !ChannelEnv.projectId.equals(projectId)) {
            // 更新了projectId, 之前缓存渠道等值全部丢弃

        }else {
            // 本次没有projectId, 或projectId没变化, 继续使用之前的渠道等值
            ChannelEnv.aid = sp.getString("aid", ChannelEnv.aid);
            ChannelEnv.oid = sp.getString("oid", ChannelEnv.oid);
            ChannelEnv.cid = sp.getString("cid", ChannelEnv.cid);
            ChannelEnv.ssrc = sp.getString("ssrc", ChannelEnv.ssrc);
            ChannelEnv.skwid = sp.getString("skwid", ChannelEnv.skwid);
            ChannelEnv.loginType = sp.getString("loginType", ChannelEnv.loginType);

        }

        //针对海外适配
        if(SsjjFNLogManager.getInstance().isOverseaPlatform() && (isEmpty(ChannelEnv.cid) || ChannelEnv.cid.equals("0")))
        {
            //从meta-data取渠道号, 去掉 channel_ 前缀后作为cid
            LogUtil.i("is oversea plaform");
            String oversealoginfo_code = getMetaString(appInfo, "com.welvaren.channelId");
            if(!TextUtils.isEmpty(oversealoginfo_code)){
                ChannelEnv.cid = oversealoginfo_code.replace("channel_", "");
            }

        }

        LogUtil.i("cid:"+ChannelEnv.cid);


        // 保存到本地文件

        SharedPreferences.Editor edit = sp.edit();

        // Only values that are non-empty and not "0" are written, so an unset field leaves its
        // earlier cached value in place for the next launch.
        if(isValid(ChannelEnv.aid)) {
            edit.putString("aid", ChannelEnv.aid);
        }
        if(isValid(ChannelEnv.oid)) {
            edit.putString("oid", ChannelEnv.oid);
        }
        if(isValid(ChannelEnv.cid)) {
            edit.putString("cid", ChannelEnv.cid);
        }
        if(isValid(ChannelEnv.ssrc)) {
            edit.putString("ssrc", ChannelEnv.ssrc);
        }
        if(isValid(ChannelEnv.skwid)) {
            edit.putString("skwid", ChannelEnv.skwid);
        }
        if(isValid(ChannelEnv.loginType)) {
            edit.putString("loginType", ChannelEnv.loginType);
        }
        if(isValid(ChannelEnv.projectId)) {
            edit.putString("projectid", ChannelEnv.projectId);
        }

        // apply() writes asynchronously and does not report failure.
        edit.apply();
    }

    /**
     * Fills only aid, oid, cid and projectId from meta-data where they are empty. It skips the
     * cache and persisting, and returns at once for a null ctx.
     */
    public void initYDInfoBeforeLogAppOpen(Context ctx){

        if(ctx == null)
            return;

        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch(Exception e) {
            // 这个系统性错误搞不定, 那也别玩了
        }

        if(isEmpty(ChannelEnv.aid)) {
            ChannelEnv.aid = getMetaString(appInfo, "fnweb_aid");
        }

        if(isEmpty(ChannelEnv.oid)) {
            ChannelEnv.oid = getMetaString(appInfo, "fnweb_oid");
        }

        if(isEmpty(ChannelEnv.cid)) {
            ChannelEnv.cid = getMetaString(appInfo, "fnweb_cid");
        }

        if(isEmpty(ChannelEnv.projectId)) {
            ChannelEnv.projectId = getMetaString(appInfo, "fnweb_projectid");
        }
    }

    /**
     * Unlike loadApkExtData, only the prefixed key forms are recognised here; bare names such as
     * "aid" are ignored.
     */
    private void parseChannelMetaInf(String metaInfo) {

        if(isEmpty(metaInfo)) {
            return;
        }

        try {

            JSONObject main = new JSONObject(metaInfo);

            Iterator<String> it = main.keys();
            while(it.hasNext()) {
                String key = it.next();
                if(isEmpty(key)) {
                    continue;
                }

                if(key.startsWith("fnweb_aid_")){
                    ChannelEnv.aid = getJsonStringStripped(main, "fnweb_aid_", key, ChannelEnv.aid);
                }

                if(key.startsWith("fnweb_cid_")){
                    ChannelEnv.cid = getJsonStringStripped(main, "fnweb_cid_", key, ChannelEnv.cid);
                }

                if(key.startsWith("fnweb_oid_")){
                    ChannelEnv.oid = getJsonStringStripped(main, "fnweb_oid_", key, ChannelEnv.oid);
                }

                if(key.startsWith("fnweb_ssrc_")){
                    ChannelEnv.ssrc = getJsonStringStripped(main, "fnweb_ssrc_", key, ChannelEnv.ssrc);
                }

                if(key.startsWith("fnweb_skwid_")){
                    ChannelEnv.skwid = getJsonStringStripped(main, "fnweb_skwid_", key, ChannelEnv.skwid);
                }

                if(key.startsWith("fnweb_logintype_")){
                    ChannelEnv.loginType = getJsonStringStripped(main, "fnweb_logintype_", key, ChannelEnv.loginType);
                }

                if(key.startsWith("fnweb_projectid_")) {
                    ChannelEnv.projectId = getJsonStringStripped(main, "fnweb_projectid_", key, ChannelEnv.projectId);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            // 解析出错, 系统性错误
        }
    }

    /**
     * isEmpty accepts "0" as a value; isValid also rejects "0", which is the placeholder
     * getMetaString returns.
     */
    private static boolean isEmpty(String value) {
        return ((value == null) || value.isEmpty());
    }

    private static boolean isValid(String value) {
        return ((value != null) && !value.isEmpty() && !"0".equals(value));
    }

    /**
     * Logs before and after parsing, so the second line shows the aid, cid and oid that result
     * from this meta string.
     */
    public void onGetChannelInMetaInf(String meta) {

        if(LogUtil.isLog())
            LogUtil.i("onGetChannelInMetaInf " + meta);

        parseChannelMetaInf(meta);

        if(LogUtil.isLog())
            LogUtil.i("onGetChannelInMetaInf end " + ChannelEnv.aid + " " + ChannelEnv.cid + " " + ChannelEnv.oid);
    }

    /**
     * Returns the same list instance on every call, so a caller that changes it alters what later
     * calls get. The seven prefixes match those handled by parseChannelMetaInf.
     */
    public List<String> onGetChannelInMetaInfPrefix() {
        LogUtil.i("onGetChannelInMetaInfPrefix");
        if(prefixList == null) {
            prefixList = new ArrayList<String>();
            prefixList.add("fnweb_aid_");
            prefixList.add("fnweb_cid_");
            prefixList.add("fnweb_oid_");
            prefixList.add("fnweb_ssrc_");
            prefixList.add("fnweb_skwid_");
            prefixList.add("fnweb_logintype_");
            prefixList.add("fnweb_projectid_");
        }
        return prefixList;
    }


    /**
     * mnqTagUtil keeps the raw MnqUtil result. mnqTag uses that result too, but falls back to
     * MnqInfo's value when the result is null or empty.
     */
    public void initMnqTag(Activity activity) {
        ChannelEnv.mnqTagUtil = MnqUtil.getSimInfo(activity);
        ChannelEnv.mnqTag = ChannelEnv.mnqTagUtil;
        if(TextUtils.isEmpty(ChannelEnv.mnqTagUtil)){
            ChannelEnv.mnqTag = MnqInfo.getInstance().getTmt();
        }
    }

}
