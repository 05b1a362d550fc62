/*
 * Exposes SDK and device identifiers both as static getters and as a case-insensitive key/value
 * table. The static map entries is filled by addAliases: init copies the getters and ChannelEnv
 * fields into it, initBeforeFnInit and refreshInfoData add or overwrite single keys, and
 * FNInternalWrapper adds caller-supplied pairs. getValue resolves a key under any of its aliases,
 * while toJson emits each value only under its first alias. The platform, game and channel getters
 * call ensureLogInit and throw until the log manager reports inited, so init must run after that;
 * getDeviceId and getOiad also require SsjjFNSDK to report init OK.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.data.AppDataHelper;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.oaidProvider.FNDidCacheManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FNInfo {

    /**
     * Holds one stored value and a flag; enabled marks the entries toJson includes, while getValue
     * ignores the flag.
     */
    private static class InfoEntry {
        public InfoEntry(String val) {
            value = val;
        }

        public boolean enabled = false;
        public String value = null;
    }

    /**
     * Keys are stored lower-cased, so getValue matches any case; a later addAliases with the same
     * key replaces the whole entry, flag included.
     */
    private final static Map<String, InfoEntry> entries = new HashMap<String, InfoEntry>();

    static {
        // Registered at class load, so getValue("fnsdkversion") works before init has run.
        addAliases("3.1.8.70.6", "fnsdkVersion");
    }

    //FN平台ID
    public static String getFNPid() {
        FNInfo.ensureLogInit();
        return FNConfig.fn_platformId;
    }

    //原始的FN平台ID
    public static String getRawFNPid() {
        FNInfo.ensureLogInit();
        return SsjjFNLogManager.fnPlatId;
    }

    //合并后的平台渠道id
    public static String getFNPidUnion() {
        FNInfo.ensureLogInit();
        return ChannelEnv.fnPidUnion;
    }

    //FN平台渠道标识
    public static String getFNPTag() {
        FNInfo.ensureLogInit();
        return FNConfig.fn_platformTag;
    }

    //原始的平台渠道标识
    public static String getRawFNPTag() {
        FNInfo.ensureLogInit();
        return SsjjFNLogManager.fnPlatTag;
    }

    //FN游戏ID
    public static String getFNGid() {
        FNInfo.ensureLogInit();
        return FNConfig.fn_gameId;
    }

    //FN游戏内渠道标识
    public static String getFNChannel() {
        FNInfo.ensureLogInit();
        return SsjjFNLogManager.getInstance().getChannel();
    }

    //SY游戏内渠道标识
    public static String getSYChannel() {
        FNInfo.ensureLogInit();
        return SsjjFNLogManager.getInstance().getSyChannel();
    }

    //设备类型
    public static String getDeviceType() {
        return "android";
    }

    //设备名称
    public static String getDeviceName() {
        // A null model is returned as "" so callers never get null.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    //设备ID
    public static String getDeviceId(Context context) {
        // Throws a RuntimeException while SDK init has not finished; once init is done but no
        // device-id data is cached yet, it logs and returns "" instead.
        ensureInitOk("getDeviceId");
        if (FNDidCacheManager.getInstance().getDidData() == null) {
            String err = "getDeviceId 获取失败！蜂鸟初始化中，请等初始化init接口返回成功后再获取";
            LogUtil.e(err);
            return "";
        }
        return FNDidCacheManager.getInstance().getDidData().getDid();
    }


    //网络标识
    public static String getNetworkName(Context context) {
        return SsjjFNUtility.getNM(context);
    }

    public static String getFnBuildId(Context context) {
        // Looks up the same meta-data key twice through ApkUtil; a null or empty result is
        // returned as "".
        return TextUtils.isEmpty(ApkUtil.getMetaData(context, "com.lanvelor.fnsdk.FNBUILDID")) ? "" : ApkUtil.getMetaData(context, "com.lanvelor.fnsdk.FNBUILDID");
    }

    /**
     * 获取当前apk包的md5值
     */

    public static String getRawApkMd5(Context ctx) {
        return AppDataHelper.getInstance().getRawAppMd5();
    }

    public static String getSrcApkMd5(Context ctx) {
        return AppDataHelper.getInstance().getSrcAppMd5();
    }

    public static String getOiad() {
        ensureInitOk("getOiad");
        return FNDidCacheManager.getInstance().getOiad();
    }
    /**
     * Creates a separate entry for each alias, and only the first is enabled. Example:
     * addAliases(gid, "fngid", "gameid", "clientid", "client_id") stores four keys that all
     * resolve through getValue, but toJson lists only "fngid". An empty alias list stores nothing.
     */
    static void addAliases(String val, String... alias) {
        boolean isFristAlias = true;
        for (String s : alias) {
            InfoEntry entry = new InfoEntry(val);
            if (isFristAlias) {
                entry.enabled = true;
                isFristAlias = false;
            } else {
                entry.enabled = false;
            }
            // Lower-casing here is why a name like "deviceType" shows up as "devicetype" in
            // toJson.
            entries.put(s.toLowerCase(), entry);
        }
    }

    /**
     * The logged and thrown message names the calling method, so the caller can tell which getter
     * was used too early.
     */
    private static void ensureInitOk(String method) {
        if (!SsjjFNSDK.getInstance().isInitOK()) {
            String err = method + " 获取失败！蜂鸟初始化中，请等待蜂鸟初始化init接口返回成功后，再调用 "
                    + method + "，否则获取的值无效";
            LogUtil.e(err);
            throw new RuntimeException(err);
        }
    }

    /**
     * Each getter call here goes through ensureLogInit, so calling init before the log manager is
     * inited throws at the first getter. ChannelEnv values are copied as they are now; later
     * changes to those fields are not seen until another addAliases. Re-running init overwrites
     * keys of the same name, including ones set through setFNInfo.
     */
    public static void init() {

        addAliases("3.1.8.70.6", "fnsdkVersion");
        addAliases(getFNPid(), "fnpid");
        addAliases(getRawFNPid(), "rawfnpid", "fnpidraw");

        addAliases(getFNPTag(), "fnptag");
        addAliases(getRawFNPTag(), "rawfnptag", "fnptagraw");

        addAliases(getFNGid(), "fngid", "gameid", "clientid", "client_id");
        addAliases(getFNChannel(), "fnchannel", "channelfn");

        addAliases(getSYChannel(), "sychannel", "channelsy");

        addAliases(getDeviceType(), "deviceType");
        addAliases(getDeviceName(), "deviceName");

        addAliases(ChannelEnv.cid, "cid");
        addAliases(ChannelEnv.oid, "oid");
        addAliases(ChannelEnv.aid, "aid");
        addAliases(ChannelEnv.ssrc, "ssrc");
        addAliases(ChannelEnv.skwid, "skwid");
        addAliases(ChannelEnv.projectId, "projectId");

        addAliases(ChannelEnv.loginType, "loginType");

        addAliases(ChannelEnv.fngtag, "fngtag");
        addAliases(ChannelEnv.os, "os");
        addAliases(ChannelEnv.deviceId, "deviceId", "did");
        addAliases(ChannelEnv.hwDeviceId, "hwdeviceId");

        addAliases(ChannelEnv.screen, "screen");
        addAliases(ChannelEnv.operatorName, "operatorName", "mno");
        addAliases(ChannelEnv.networkName, "networkName", "nm");
        addAliases(ChannelEnv.sdkVer, "sdkVer", "sdkVersion");
        addAliases(ChannelEnv.osVer, "osVer", "osVersion", "androidVersion");
        addAliases(ChannelEnv.appVer, "appVer", "appVersion");
        addAliases(ChannelEnv.pkg, "pkg", "package", "packageName");

        addAliases(ChannelEnv.oaid, "oaid", "od");
        addAliases(ChannelEnv.imei, "imei", "deviceIdRaw");
        addAliases(ChannelEnv.mnqTag, "mnqTag");
        addAliases(ChannelEnv.statTag, "statTag");
        addAliases(ChannelEnv.tjPlugin, "tjPlugin");

        addAliases(ChannelEnv.channelType, "channelType");
        addAliases(ChannelEnv.channelTypeId, "channelTypeId");
        addAliases(ChannelEnv.fnPidUnion, "fnpidunion");
        addAliases(ChannelEnv.fnd, "fnd");
        addAliases(ChannelEnv.appName, "appName");
        addAliases(ChannelEnv.phoneBrand, "phoneBrand");
        addAliases(ChannelEnv.rid, "rid");
        addAliases(ChannelEnv.deviceLanguage, "langcode");
    }

    /**
     * Uses no getter, so unlike init it does not depend on ensureLogInit.
     */
    public static void initBeforeFnInit() {
        addAliases(ChannelEnv.initDeviceId, "initDeviceId");
    }

    /**
     * Re-reads hwDeviceId into the table, then hands the same value to the log manager so both
     * hold the same id.
     */
    public static void refreshInfoData() {
        addAliases(ChannelEnv.hwDeviceId, "hwdeviceId");

        //同步更新SsjjFNLogManager数据
        SsjjFNLogManager.getInstance().changeDid(ChannelEnv.hwDeviceId);
    }

    // 获取json格式数据
    public static String toJson() {
        if (entries == null) {
            return "{}";
        }

        JSONObject json = new JSONObject();
        // HashMap iteration gives no fixed key order in the JSON; disabled entries are skipped,
        // null values become "", and a failure on one key is printed while the loop continues.
        for (String key : entries.keySet()) {
            try {
                InfoEntry fv = entries.get(key);
                if (fv == null) {
                    continue;
                }

                if (fv.enabled) {
                    json.put(key, fv.value == null ? "" : fv.value);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * Null or empty keys, unknown keys and null values all return "", so callers never get null.
     * "all" in any case returns the whole JSON, and disabled alias entries are still returned
     * here.
     */
    public static String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        key = key.toLowerCase();
        if ("all".equals(key)) {
            return toJson();
        }

        if (entries == null) {
            return "";
        }

        FNInfo.InfoEntry ie = entries.get(key);
        if (ie == null) {
            return "";
        }

        if (ie.value == null) {
            return "";
        }

        return ie.value;
    }

    /**
     * Throws a RuntimeException after logging whenever the log manager's inited flag is false.
     */
    private static void ensureLogInit() {
        if (!SsjjFNLogManager.getInstance().inited) {
            LogUtil.e("未调用蜂鸟初始化。请先调用蜂鸟初始化init接口");
            throw new RuntimeException("未调用蜂鸟初始化。请先调用蜂鸟初始化init接口");
        }
    }
}
