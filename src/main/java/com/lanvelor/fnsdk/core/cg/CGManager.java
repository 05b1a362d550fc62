/*
 * Checks whether the running APK still matches a self-describing package config bundled in its
 * assets, and reports the result. init loads that config and any cached icon tables.
 * getChannelInMetaInf then walks the APK's zip entries once, collecting channel suffixes, META-INF
 * names, the signing-file marker, the manifest timestamp and all launcher icon images with their
 * MD5s. uploadPkgInfo compares signature, package name, app name and icons into a four-character
 * change code, derives a build type, persists both under the "sec_pkg" preferences and sends a
 * monitor log. uploadPkgInfoIfFailed resends that log and isNeedFbPkg reads the stored code later,
 * so the icon and type results only mean something after init and the zip walk have run.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNApkExDatTool;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNConfig;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;
import com.lanvelor.fnsdk.core.util.ImageUtils;
import com.lanvelor.fnsdk.core.util.Md5Utils;
import com.lanvelor.fnsdk.core.util.ScreenUtil;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.ThreadUtils;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton. The icon maps are instance state, while the loaded config,
 * the smallest-icon thumbnail and the package marker are static and shared across instances.
 */
public class CGManager {
    /**
     * Set by init from the bundled asset. It stays null when the asset is missing or unparsable,
     * and then uploadPkgInfo stores and sends nothing.
     */
    private static PkgInfo currentConfig;
    /**
     * Base64 of a 48x48 thumbnail of the smallest launcher icon found in the last zip walk; it is
     * sent as "icval" in the monitor log.
     */
    private static String minIconBase64;
    /**
     * 非FN包的判定,通过判定证书里是否有FNCLIENT标记串
     */
    private static boolean isFnPkg;
    /**
     * Public, and assigned without locking by getInstance.
     */
    public static CGManager instance;
    /**
     * 上传icon的任务线程
     */
    private static final Executor uploadExecutor;
    /**
     * 获取到的包内的结构化icon
     */
    private Map<String, IconInfo> innerIconMap;
    /**
     * 获取到的所有icon
     */
    private Map<String, IconInfo> uploadIconMap;
    /**
     * 包自描述配置中的icon
     */
    private Map<String, IconInfo> iconKeys;


    static {
        // Two worker threads shared by all icon uploads, so at most two upload tasks run on this
        // pool at the same time.
        uploadExecutor = Executors.newFixedThreadPool(2);
        minIconBase64 = "";
        // Stays true until getChannelInMetaInf inspects an .RSA entry, so detectBdType reports "1"
        // when no walk has happened or no .RSA entry exists.
        isFnPkg = true;
    }


    /**
     * totalCount is the number of uploads the observer waits for; shouldExit is handed to the
     * listener that runs once they finish.
     */
    private UpLoadTask.UploadObserver newUploadObserver(int totalCount, boolean shouldExit) {
        return new UpLoadTask.UploadObserver(totalCount, new ExitAfterUploadListener(this, shouldExit));
    }

    /**
     * Returns null for any null argument, or if opening, hashing or loading the entry throws.
     */
    private IconInfo buildIconInfo(Context context, ZipFile zipFile, ZipEntry entry) {
        if (context == null || zipFile == null || entry == null) {
            return null;
        }
        IconInfo iconInfo = new IconInfo();
        try {
            // Two separate entry streams are opened: this one is kept on the IconInfo, while the
            // next one is consumed by the MD5 calculation.
            iconInfo.inputStream = zipFile.getInputStream(entry);
            iconInfo.rawIconMd5 = Md5Utils.md5(zipFile.getInputStream(entry));
            iconInfo.iconPath = entry.getName();
            iconInfo.iconSize = entry.getSize();
            iconInfo.iconName = FileUtils.getFileName(iconInfo.iconPath);
            iconInfo.loadIcon(context);
        } catch (Throwable th) {
            LogUtil.eLog("open zip icon entry failed");
            iconInfo = null;
        }
        return iconInfo;
    }

    private String getMinIconBase64() {
        return minIconBase64;
    }

    /**
     * Builds a four-character code with one digit per check, in this order: signature, package
     * name, app name, icons. A '1' means the current APK differs from the config. For example, a
     * matching signature, a different package, a matching name and matching icons give "0100". A
     * null signature counts as changed.
     */
    private String buildPkgChangeCode(Context context, PkgInfo pkgInfo) {
        String pkgName = context.getPackageName();
        String appName = ApkUtil.getAppName(context);
        String md5 = ApkUtil.getSignMd5Str(context);
        String typeStr = "";
        if (md5 == null || !md5.equalsIgnoreCase(pkgInfo.getSignatureMd5())) {
            typeStr = typeStr + "1";
        } else {
            typeStr = typeStr + "0";
        }
        if (pkgName.equals(pkgInfo.getPkgName())) {
            typeStr = typeStr + "0";
        } else {
            typeStr = typeStr + "1";
        }
        if (!appName.equals(pkgInfo.getAppName())) {
            typeStr = typeStr + "1";
        } else {
            typeStr = typeStr + "0";
        }
        // Icons count as unchanged only when compareIconMaps finds every configured icon's MD5
        // among the icons collected by the zip walk.
        if (compareIconMaps(context, pkgInfo.getIconFileName(), iconKeys, innerIconMap)) {
            return typeStr + "0";
        }
        return typeStr + "1";
    }

    /**
     * Returns null for an empty map. Otherwise icons with equal MD5 collapse to one entry, and the
     * rest are sorted by IconInfo's natural order.
     */
    private List<IconInfo> sortedIconList(Map<String, IconInfo> videoTypeMap) {
        if (videoTypeMap.isEmpty()) {
            return null;
        }
        Map<String, IconInfo> md5IconMap = indexIconsByMd5(videoTypeMap);
        ArrayList list = new ArrayList(md5IconMap.values());
        Collections.sort(list);
        return list;
    }

    /**
     * Reads a JSON array cached by saveIconMap from the "fn_file_name_cg" preferences and rebuilds
     * the map keyed by file name without extension, so "res/drawable/icon.png" becomes "icon".
     * Returns null when nothing is cached or the JSON cannot be parsed; init then replaces null
     * with an empty map.
     */
    private Map<String, IconInfo> loadIconMap(Context context, String key) {
        if (context == null || StringUtil.isStringEmpty(key)) {
            return null;
        }
        String json;
        Map<String, IconInfo> map = new HashMap();
        json = SharePrefUtils.getStringParam(context, "fn_file_name_cg", key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                IconInfo iconInfo = new IconInfo().parseJson(obj);
                // Items without a path are dropped because the key is derived from the path.
                if (iconInfo != null && !TextUtils.isEmpty(iconInfo.iconPath)) {
                    map.put(FileUtils.getFileNameNoExt(iconInfo.iconPath), iconInfo);
                }
            }
            return map;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Removes both preference files, so the cached icon tables, thumbnail, sign time, change code,
     * build type and resend counter are all gone.
     */
    private void clearCache(Context context) {
        SharePrefUtils.removeSpFile(context, "fn_file_name_cg");
        SharePrefUtils.removeSpFile(context, "sec_pkg");
        LogUtil.i("\u6e05\u9664cg\u7f13\u5b58");
    }

    /**
     * Timestamps below the threshold are stored as 0. Others are converted from milliseconds to
     * seconds, so 1500000000000 becomes 1500000000.
     */
    private void saveSignTime(Context context, long signTime) {
        if (signTime < 946656000) {
            signTime = 0;
        } else {
            signTime /= 1000;
        }
        LogUtil.i("sign time\uff1a\uff1a" + signTime);
        SharePrefUtils.setLongParam(context, "sec_pkg", "sign_time", signTime);
    }

    /**
     * Runs the upload on the shared two-thread pool. If scheduling there throws, the same task is
     * started with its plain execute instead.
     */
    private void uploadIcon(Context context, String url, IconInfo iconInfo, UpLoadTask.UploadObserver observer) {
        LogUtil.i("begin upload icm :" + iconInfo.rawIconMd5);
        UpLoadTask task = new UpLoadTask(context, url, iconInfo, observer);
        boolean succeed = true;
        try {
            task.executeOnExecutor(uploadExecutor, new String[0]);
        } catch (Throwable th) {
            succeed = false;
        }
        if (!succeed) {
            task.execute(new String[0]);
        }
    }

    /**
     * Sends one monitor log with the build type and the four change flags, plus the current app
     * name, thumbnail, package name and build id. A bdTypeStr that is not an integer throws inside
     * the try, so the fields after it are skipped, but the partly filled object is still sent.
     */
    private void logPkgMonitor2(Context context, String bdTypeStr, String pkgChgInfo) {
        boolean signChanged = false;
        boolean succeed = true;
        LogUtil.i("Pkg Monitor Log,bdType:" + bdTypeStr);
        JSONObject pkgCGLog = new JSONObject();
        int bdType = -1;
        try {
            if (bdTypeStr != null) {
                bdType = Integer.valueOf(bdTypeStr).intValue();
            }
            pkgCGLog.put("bdtype", bdType);
            pkgCGLog.put("gncg", isAppNameChanged(pkgChgInfo) ? 1 : 0);
            pkgCGLog.put("gnval", ApkUtil.getAppName(context));
            pkgCGLog.put("iccg", isIconChanged(pkgChgInfo) ? 1 : 0);
            pkgCGLog.put("icval", getMinIconBase64());
            pkgCGLog.put("pkcg", isPackageChanged(pkgChgInfo) ? 1 : 0);
            pkgCGLog.put("pkg", context.getPackageName());
            if (isSignChanged(pkgChgInfo)) {
                signChanged = true;
            }
            if (!signChanged) {
                succeed = false;
            }
            // sncg becomes 1 only when the signature digit of the change code is '1'.
            pkgCGLog.put("sncg", succeed ? 1 : 0);
            pkgCGLog.put("fnbuildid", FNInfo.getFnBuildId(context));
            // Sign time defaults to -1 when it was never saved. Any non-zero value, including that
            // default, is added as "bdts".
            long signTime = getSignTime(context);
            if (0 != signTime) {
                pkgCGLog.put("bdts", signTime);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Completion is reported to a PkgMonitorListener built from this manager and the context.
        SsjjFNLogManager.getInstance().logPkgMonitor(pkgCGLog, new PkgMonitorListener(this, context));
    }

    /**
     * Does nothing for a null or empty map, so an earlier cached table under the same key
     * survives. Null values are skipped.
     */
    private void saveIconMap(Context context, Map<String, IconInfo> map, String sharePrefKey) {
        if (context != null && map != null && !map.isEmpty()) {
            JSONArray jsonArr = new JSONArray();
            for (String key : map.keySet()) {
                IconInfo iconInfo = map.get(key);
                if (iconInfo != null) {
                    jsonArr.put(iconInfo.toJson());
                }
            }
            if (jsonArr.length() > 0) {
                LogUtil.i("IconMap cache sp " + sharePrefKey + ":" + jsonArr.toString());
                SharePrefUtils.setStringParam(context, "fn_file_name_cg", sharePrefKey, jsonArr.toString());
            }
        }
    }

    /**
     * Returns false if either map is null. Otherwise every String key in sIconMap must exist in
     * curIconMap with an MD5 that is equal ignoring case, and the current icon name plus the
     * extension of sIconName must equal sIconName. An empty sIconMap returns true, because the
     * loop never runs and the name check sits inside it.
     */
    private boolean compareIconMaps(Context context, String sIconName, Map<String, IconInfo> sIconMap, Map<String, IconInfo> curIconMap) {
        if (sIconMap == null || curIconMap == null) {
            return false;
        }
        String curIconNameFull = ApkUtil.getIcoName(context) + "." + FileUtils.getFileExt(sIconName);
        LogUtil.i("sIconName:" + sIconName);
        LogUtil.i("curIconName:" + curIconNameFull);
        LogUtil.i("compareIcon sIconMap:" + sIconMap.toString());
        LogUtil.i("compareIcon curIconMap:" + curIconMap.toString());
        for (Object key : sIconMap.keySet()) {
            if (key != null && (key instanceof String)) {
                String key2 = (String) key;
                IconInfo iconInfo = curIconMap.get(key2);
                String path = sIconMap.get(key2).rawIconMd5;
                if (iconInfo == null || !iconInfo.rawIconMd5.equalsIgnoreCase(path) || !curIconNameFull.equals(sIconName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each of the four digit readers needs a code of at least four characters and checks one
     * position for '1'. This one reads position 3, the icon digit: "0001" gives true, and an empty
     * or short code gives false.
     */
    private boolean isIconChanged(String pkgChgInfo) {
        boolean changed = true;
        if (TextUtils.isEmpty(pkgChgInfo) || pkgChgInfo.length() < 4
                || !"1".equals(pkgChgInfo.substring(3, 4))) {
            changed = false;
        }
        return changed;
    }

    /**
     * True when path contains any key of iconsKeys as a substring. An empty path or an empty or
     * null map gives false.
     */
    private boolean containsAnyIconKey(String path, Map<String, IconInfo> iconsKeys) {
        if (TextUtils.isEmpty(path) || iconsKeys == null || iconsKeys.size() == 0) {
            return false;
        }
        Iterator<String> iterator = iconsKeys.keySet().iterator();
        while (iterator.hasNext()) {
            // If checking one key throws, the error is logged and the next key is tried.
            try {
                if (path.contains(iterator.next())) {
                    return true;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Matches entries whose path contains "res" and the launcher icon name followed by ".jpg" or
     * ".png", for example "res/mipmap-hdpi/ic_launcher.png" for "ic_launcher".
     */
    private boolean containsResIcon(String path, String iconName) {
        if (StringUtil.isStringEmpty(path) || StringUtil.isStringEmpty(iconName)) {
            return false;
        }
        if (path.contains(iconName + ".jpg") && path.contains("res")) {
            return true;
        }
        return path.contains(iconName + ".png") && path.contains("res");
    }

    /**
     * A string resource holds an encoded asset path. It is decoded and stripped of its assets
     * prefix, and the asset text is decoded twice (decodeSs2, then decodeSs1) before PkgInfo
     * parses it.
     */
    private PkgInfo loadSecPkgConfig(Context context) {
        try {
            String path = context.getString(SsjjFNUtility.getStringId(context, SsjjFNUtility.dd("")));
            if (!TextUtils.isEmpty(path)) {
                String filename = stripAssetsPrefix(FnSecPkgBase64.decodeSs1(StringUtil.replaceSpace(path)));
                String content = SsjjFNUtility.readTextFromAssets(context, filename);
                LogUtil.i("A.txt file path \uff1a" + filename);
                String info = FnSecPkgBase64.decodeSs1(FnSecPkgBase64.decodeSs2(content));
                LogUtil.i("A.txt info \uff1a" + info);
                return new PkgInfo().parse(context, info);
            }
        } catch (Throwable th) {
            // 配置缺失或解析失败时返回null
        }
        return null;
    }

    /**
     * Later icons with the same MD5 replace earlier ones, so the result holds one icon per
     * distinct image content.
     */
    private Map<String, IconInfo> indexIconsByMd5(Map<String, IconInfo> videoTypeMap) {
        Map<String, IconInfo> map = new HashMap();
        for (Map.Entry<String, IconInfo> entry : videoTypeMap.entrySet()) {
            IconInfo iconInfo = entry.getValue();
            map.put(iconInfo.rawIconMd5, iconInfo);
        }
        return map;
    }

    /**
     * Persists the tables filled by the zip walk so the next init can reload them.
     */
    private void saveIconInfos(Context context, String minIconBase64_) {
        saveIconMap(context, innerIconMap, "fn_key_icon_info");
        saveIconMap(context, uploadIconMap, "fn_key_upload_icon_info");
        saveMinIconBase64(context, minIconBase64_);
    }

    /**
     * Reads position 2, the app name digit.
     */
    private boolean isAppNameChanged(String pkgChgInfo) {
        boolean changed = true;
        if (TextUtils.isEmpty(pkgChgInfo) || pkgChgInfo.length() < 4
                || !"1".equals(pkgChgInfo.substring(2, 3))) {
            changed = false;
        }
        return changed;
    }

    /**
     * Returns -1 when saveSignTime never ran or the cache was cleared.
     */
    private long getSignTime(Context context) {
        return SharePrefUtils.getLongParam(context, "sec_pkg", "sign_time", -1);
    }

    /**
     * An empty thumbnail is not stored, so any earlier one stays in place.
     */
    private void saveMinIconBase64(Context context, String minIconBase64) {
        if (!TextUtils.isEmpty(minIconBase64)) {
            LogUtil.i("minIconBase64:" + minIconBase64);
            SharePrefUtils.setStringParam(context, "fn_file_name_cg", "fn_key_min_icon_b64", minIconBase64);
        }
    }

    /**
     * Reads position 1, the package name digit.
     */
    private boolean isPackageChanged(String pkgChgInfo) {
        boolean changed = true;
        if (TextUtils.isEmpty(pkgChgInfo) || pkgChgInfo.length() < 4
                || !"1".equals(pkgChgInfo.substring(1, 2))) {
            changed = false;
        }
        return changed;
    }

    /**
     * Returns "-1" if the APK file is missing. Otherwise the marker flag gives "1" or "-1", and
     * extra APK data with a positive length overrides that with "2". A remaining "-1" with a
     * non-empty change code becomes "4" if any of the package, name or icon digits is '1', and "3"
     * otherwise. For example, "1000" gives "3" and "0010" gives "4".
     */
    private String detectBdType(Context context, String pkgChgInfo) {
        String apkSourcePath = ApkUtil.getSrcApkPath(context);
        File apkFile = new File(apkSourcePath);
        String bdType = "-1";
        if (apkFile.exists()) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(apkFile, "r");
                long fileLength = raf.length();
                int len = 5;
                byte[] magicFlag = new byte[len];
                raf.seek(fileLength - ((long) len));
                raf.readFully(magicFlag);
                if (isFnPkg) {
                    bdType = "1";
                } else {
                    bdType = "-1";
                }
                // This check runs after the marker check, so extra data wins over the marker.
                FNApkExDatTool.FNApkExDat exDat = SsjjFNLogManager.getInstance().getApkExData();
                if (exDat != null && exDat.dataLen > 0) {
                    bdType = "2";
                }
                if (bdType.equalsIgnoreCase("-1") && !TextUtils.isEmpty(pkgChgInfo)) {
                    // The signature digit at position 0 is left out, so a signature-only change
                    // leads to "3".
                    String pgkTypeStrNoSign = pkgChgInfo.substring(1, 4);
                    LogUtil.i("pgkTypeStrNoSign:" + pgkTypeStrNoSign);
                    if (pgkTypeStrNoSign.contains("1")) {
                        bdType = "4";
                    } else {
                        bdType = "3";
                    }
                }
            } catch (Throwable th2) {
                // An exception keeps whatever bdType was assigned before it was thrown.
                th2.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Throwable th3) {
                        th3.printStackTrace();
                    }
                }
            }
        }
        return bdType;
    }

    /**
     * Reads position 0, the signature digit.
     */
    private boolean isSignChanged(String pkgChgInfo) {
        boolean changed = true;
        if (TextUtils.isEmpty(pkgChgInfo) || pkgChgInfo.length() < 4
                || !"1".equals(pkgChgInfo.substring(0, 1))) {
            changed = false;
        }
        return changed;
    }

    /**
     * Drops everything up to the first slash when the path contains "assets/", so
     * "assets/cfg/a.txt" becomes "cfg/a.txt".
     */
    private String stripAssetsPrefix(String path) {
        if (!TextUtils.isEmpty(path) && path.contains("assets/")) {
            return path.substring(path.indexOf("/") + 1, path.length());
        }
        return path;
    }

    private void setMinIconBase64(String s) {
        minIconBase64 = s;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static CGManager getInstance() {
        if (instance == null) {
            instance = new CGManager();
        }
        return instance;
    }

    /**
     * Decodes with the alphabet3 table of FnSecPkgBase64.
     */
    public String base64Decode(String base64Code) {
        return FnSecPkgBase64.decode(base64Code, FnSecPkgBase64.alphabet3);
    }

    /**
     * Uploads the icons collected by the last zip walk after deduplicating them by MD5, and does
     * nothing when none were collected. With no filter, every distinct icon is uploaded. Otherwise
     * filterList holds MD5s, and only the icons found for them are uploaded.
     */
    public void beginUpLoadIcons(Context context, String[] filterList, boolean shouldExit) {
        if (context != null) {
            if (this.uploadIconMap != null && !this.uploadIconMap.isEmpty()) {
                String url = SsjjFNLang.URL_FNSS + "sdk/api/upload_icon.php";
                Map<String, IconInfo> md5IconMap = indexIconsByMd5(this.uploadIconMap);
                if (md5IconMap != null) {
                    if (filterList == null || filterList.length == 0) {
                        UpLoadTask.UploadObserver observer = newUploadObserver(md5IconMap.size(), shouldExit);
                        for (Map.Entry<String, IconInfo> iconInfo : md5IconMap.entrySet()) {
                            IconInfo info = iconInfo.getValue();
                            if (info != null) {
                                uploadIcon(context, url, info, observer);
                            }
                        }
                        return;
                    }
                    UpLoadTask.UploadObserver observer2 = newUploadObserver(filterList.length, shouldExit);
                    for (String iconInfo : filterList) {
                        IconInfo info2 = md5IconMap.get(iconInfo);
                        if (info2 != null) {
                            uploadIcon(context, url, info2, observer2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks every entry of the installed APK once. Returns an array parallel to chanInMetaInf:
     * each slot holds the text after that prefix in a matching META-INF entry name, or null when
     * no entry matched. For example, prefix "channel_" and entry "META-INF/channel_abc" give
     * "abc". metaInf is refilled with all META-INF names minus the folder. Icons go into
     * uploadIconMap, and into innerIconMap when their path matches a configured key, so init must
     * have created both maps.
     */
    public String[] getChannelInMetaInf(Context context, List<String> chanInMetaInf, List<String> metaInf) {
        if (chanInMetaInf == null || chanInMetaInf.size() == 0) {
            return new String[0];
        }
        // Only innerIconMap is cleared. uploadIconMap keeps the cached entries and adds or
        // overwrites entries by their path.
        if (innerIconMap != null) {
            innerIconMap.clear();
        }
        long oldTime = System.currentTimeMillis();
        String[] retChanInMetaInf = new String[chanInMetaInf.size()];
        String apkSourcePath = ApkUtil.getSrcApkPath(context);
        ZipFile zipFile = null;
        int totalCount = 0;
        try {
            zipFile = new ZipFile(apkSourcePath);
            Enumeration<? extends ZipEntry> entryEnumeration = zipFile.entries();
            String curIconName = ApkUtil.getIcoName(context);
            LogUtil.i("walk start " + apkSourcePath);
            String minIconBase64 = "";
            long minIconSize = 0;
            ZipEntry zipEntry = null;
            metaInf.clear();
            while (entryEnumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) entryEnumeration.nextElement();
                String entryPath = zipEntry.getName();
                totalCount++;
                if (entryPath.startsWith("META-INF/")) {
                    metaInf.add(entryPath.replace("META-INF/", ""));
                    if (entryPath.contains("MANIFEST.MF")) {
                        // The manifest entry's timestamp is stored as the sign time.
                        getInstance().saveSignTime(context, zipEntry.getTime());
                    }
                    if (entryPath.endsWith(".RSA")) {
                        // Each .RSA entry overwrites isFnPkg, so when there are several, the last
                        // one decides.
                        isFnPkg = FileUtils.isFileTailHasFlag(zipFile.getInputStream(zipEntry), zipEntry.getSize(), "FNCLIENT");
                        LogUtil.i("is FN pkg:" + isFnPkg);
                    }
                    for (int i = 0; i < chanInMetaInf.size(); i++) {
                        // A later matching entry overwrites an earlier one for the same prefix.
                        if (entryPath.startsWith("META-INF/" + chanInMetaInf.get(i))) {
                            retChanInMetaInf[i] = entryPath;
                            retChanInMetaInf[i] = retChanInMetaInf[i].replace("META-INF/", "");
                            retChanInMetaInf[i] = retChanInMetaInf[i].replace("/", "");
                            retChanInMetaInf[i] = retChanInMetaInf[i].replace("\\", "");
                            // Slashes and backslashes are removed before the prefix length is cut
                            // off the front.
                            retChanInMetaInf[i] = retChanInMetaInf[i].substring(chanInMetaInf.get(i).length());
                            LogUtil.i("found " + retChanInMetaInf[i] + " " + totalCount);
                        }
                    }
                } else if (containsResIcon(entryPath, curIconName)) {
                    // This stream feeds only the thumbnail; buildIconInfo opens its own streams.
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    String base64Code;
                    // 保留尺寸最小的icon的48x48缩略图
                    if (minIconSize == 0) {
                        minIconSize = zipEntry.getSize();
                        base64Code = ImageUtils.bitmapToBase64(Bitmap.createScaledBitmap(ImageUtils.createBitmap(inputStream), 48, 48, false));
                        minIconBase64 = StringUtil.replaceSpace(base64Code);
                    } else if (minIconSize >= zipEntry.getSize()) {
                        minIconSize = zipEntry.getSize();
                        base64Code = ImageUtils.bitmapToBase64(Bitmap.createScaledBitmap(ImageUtils.createBitmap(inputStream), 48, 48, false));
                        minIconBase64 = StringUtil.replaceSpace(base64Code);
                    }
                    IconInfo iconInfo = buildIconInfo(context, zipFile, zipEntry);
                    if (iconInfo != null) {
                        uploadIconMap.put(entryPath, iconInfo);
                        String key = iconInfo.getIconSavePath(context, iconInfo.iconPath);
                        // Only icons with a non-empty save path whose entry path contains a
                        // configured icon key go into innerIconMap, the map that is compared
                        // against the config.
                        if (!TextUtils.isEmpty(key) && containsAnyIconKey(entryPath, iconKeys)) {
                            innerIconMap.put(key, iconInfo);
                        }
                    }
                }
            }
            LogUtil.i("mCurInnMap:" + (innerIconMap != null ? innerIconMap.toString() : "null"));
            LogUtil.i("mUploadInMap:" + (uploadIconMap != null ? uploadIconMap.toString() : "null"));
            // The results are cached before the static thumbnail is replaced.
            this.saveIconInfos(context, minIconBase64);
            this.setMinIconBase64(minIconBase64);
            LogUtil.i("walk " + totalCount);
            try {
                zipFile.close();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable th3) {
                    th3.printStackTrace();
                }
            }
        }
        for (int i2 = 0; i2 < chanInMetaInf.size(); i2++) {
            if (retChanInMetaInf[i2] == null) {
                LogUtil.i("not found " + chanInMetaInf.get(i2));
            }
        }
        LogUtil.i("find source apk data time " + (System.currentTimeMillis() - oldTime) + "ms");
        return retChanInMetaInf;
    }

    /**
     * Joins the MD5s of the distinct collected icons in sorted order with "|", for example
     * "a1|b2|c3". Returns an empty string when no icons were collected.
     */
    public String getCurApkIconsMd5Str() {
        if (this.uploadIconMap == null || this.uploadIconMap.isEmpty()) {
            return "";
        }
        List<IconInfo> sortedList = sortedIconList(this.uploadIconMap);
        if (sortedList == null || sortedList.size() <= 0) {
            return "";
        }
        int listSize = sortedList.size();
        StringBuilder listBuilder = new StringBuilder();
        for (int curIndex = 0; curIndex < listSize; curIndex++) {
            IconInfo iconInfo = sortedList.get(curIndex);
            if (iconInfo != null) {
                listBuilder.append(iconInfo.rawIconMd5);
                if (curIndex != listSize - 1) {
                    listBuilder.append("|");
                }
            }
        }
        return listBuilder.toString();
    }

    /**
     * A non-empty msg always wins. Otherwise types "3" and "2" get built-in texts, "1" gets a text
     * from SsjjFNUtility.dd, and any other type gets an empty string.
     */
    public String getMsgByType(String bdType, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if ("3".equals(bdType)) {
            return "\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\uff0c\u767b\u5f55\u6682\u65f6\u5173\u95ed";
        }
        if ("2".equals(bdType)) {
            return "\u7cfb\u7edf\u6b63\u5728\u7ef4\u62a4\uff0c\u5145\u503c\u6682\u65f6\u5173\u95ed";
        }
        if ("1".equals(bdType)) {
            return SsjjFNUtility.dd("");
        }
        return "";
    }

    /**
     * Returns the stored change code decoded with SsjjFNUtility.dd; uploadPkgInfo writes it with
     * SsjjFNUtility.de.
     */
    public String getPkgChangeInfo(Context context) {
        return SsjjFNUtility.dd(SharePrefUtils.getStringParam(context, "sec_pkg", "pkg_comp_result", ""));
    }

    /**
     * With clearCache set, both preference files are wiped and the in-memory tables are dropped
     * before reloading. The cached icon tables are reloaded only when the bundled config loads.
     * Both maps end up non-null unless something throws before that point.
     */
    public void init(Context context, boolean clearCache) {
        LogUtil.iEndoceLog("");
        if (clearCache) {
            clearCache(context);
            this.innerIconMap = null;
            this.uploadIconMap = null;
        }
        Map iconMap;
        try {
            currentConfig = loadSecPkgConfig(context);
            if (currentConfig != null) {
                // iconKeys is replaced only when a config is found, so without one it keeps any
                // earlier value or stays null.
                this.iconKeys = currentConfig.getIconMap();
                this.innerIconMap = loadIconMap(context, "fn_key_icon_info");
                this.uploadIconMap = loadIconMap(context, "fn_key_upload_icon_info");
            }
            if (this.innerIconMap == null) {
                iconMap = new HashMap();
                this.innerIconMap = iconMap;
            }
            if (this.uploadIconMap == null) {
                iconMap = new HashMap();
                this.uploadIconMap = iconMap;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Decides from the stored change code and the server item config. No config object gives
     * false, and a config without an item gives true. Otherwise signature, package, name and icon
     * are each checked only when their item flag equals "1", and the first enabled check whose
     * digit is '1' returns true. An empty stored code gives false.
     */
    public boolean isNeedFbPkg(Context context) {
        String pkgChgInfo = SsjjFNUtility.dd(SharePrefUtils.getStringParam(context, "sec_pkg", "pkg_comp_result", ""));
        FNSerPkgItem itemObj = SsjjFNConfig.getInstance().cfgSecPkgItem;
        LogUtil.i("pkg change info\uff1a" + pkgChgInfo);
        if (itemObj == null) {
            return false;
        }
        if (itemObj.item != null) {
            if (!(TextUtils.isEmpty(pkgChgInfo) || !itemObj.item.signatureMd5.equalsIgnoreCase("1"))) {
                LogUtil.iEndoceLog("");
                if (isSignChanged(pkgChgInfo)) {
                    LogUtil.eEncodeLog("");
                    return true;
                }
            }
            if (!(TextUtils.isEmpty(pkgChgInfo) || !itemObj.item.pkgName.equalsIgnoreCase("1"))) {
                LogUtil.iEndoceLog("");
                if (isPackageChanged(pkgChgInfo)) {
                    LogUtil.eEncodeLog("");
                    return true;
                }
            }
            if (!(TextUtils.isEmpty(pkgChgInfo) || !itemObj.item.appName.equalsIgnoreCase("1"))) {
                LogUtil.iEndoceLog("");
                if (isAppNameChanged(pkgChgInfo)) {
                    LogUtil.eEncodeLog("");
                    return true;
                }
            }
            if (!(TextUtils.isEmpty(pkgChgInfo) || !itemObj.item.iconName.equalsIgnoreCase("1"))) {
                LogUtil.iEndoceLog("");
                if (isIconChanged(pkgChgInfo)) {
                    LogUtil.eEncodeLog("");
                    return true;
                }
            }
        } else {
            LogUtil.eEncodeLog("");
            return true;
        }
        return false;
    }

    /**
     * Initializes screen metrics on the caller's thread, then shows the tip through
     * IllegalPkgTipRunnable on the UI thread.
     */
    public void showIllegalTipDialog(Context context, String msg) {
        ScreenUtil.init(context);
        ThreadUtils.runOnUiThread(context, new IllegalPkgTipRunnable(this, context, msg));
    }

    /**
     * Needs currentConfig from init and the icon tables from getChannelInMetaInf. It stores the
     * encoded change code and build type under "sec_pkg" before sending, so uploadPkgInfoIfFailed
     * and isNeedFbPkg can read them later.
     */
    public void uploadPkgInfo(Context context) {
        LogUtil.iEndoceLog("");
        String pkgChgInfo;
        if (currentConfig != null) {
            pkgChgInfo = buildPkgChangeCode(context, currentConfig);
            LogUtil.i("pkgChgInfo:" + pkgChgInfo);
            SharePrefUtils.setStringParam(context, "sec_pkg", "pkg_comp_result", SsjjFNUtility.de(pkgChgInfo));
            String bdType = detectBdType(context, pkgChgInfo);
            LogUtil.i("bdType:" + bdType);
            SharePrefUtils.setStringParam(context, "sec_pkg", "bdType", SsjjFNUtility.de(bdType));
            logPkgMonitor2(context, bdType, pkgChgInfo);
            return;
        }
        LogUtil.eEncodeLog("");
    }

    /**
     * Resends the stored log while the "suc" flag is false, at most three times across launches:
     * counts 0, 1 and 2 send, and count 3 stops. Nothing is sent when the stored type or code is
     * empty.
     */
    public void uploadPkgInfoIfFailed(Context context) {
        if (!SharePrefUtils.getBooleanParam(context, "sec_pkg", "suc", false)) {
            int uploadCount = SharePrefUtils.getIntParam(context, "sec_pkg", "upload_time", 0);
            String bdType = SsjjFNUtility.dd(SharePrefUtils.getStringParam(context, "sec_pkg", "bdType", ""));
            String pkgChgInfo = SsjjFNUtility.dd(SharePrefUtils.getStringParam(context, "sec_pkg", "pkg_comp_result", ""));
            if (uploadCount >= 3 || TextUtils.isEmpty(bdType) || TextUtils.isEmpty(pkgChgInfo)) {
                LogUtil.iEndoceLog("");
                return;
            }
            LogUtil.iEndoceLog("re send Pkg Pkg Monitor Log:" + uploadCount);
            logPkgMonitor2(context, bdType, pkgChgInfo);
            // The counter is raised after logPkgMonitor2 returns and is persisted, so the limit
            // holds across restarts.
            uploadCount++;
            SharePrefUtils.setIntParam(context, "sec_pkg", "upload_time", uploadCount);
        }
    }
}
