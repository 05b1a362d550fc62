/*
 * Parses the update server's JSON reply into one pending update and decides whether it is
 * downloaded as a full APK or as a chain of patches. The constructor fills the fields and prunes
 * week-old files that carry the package prefix. It then derives the full-APK save and temp paths
 * from the URL and from the raw APK MD5 held by FNSmartUpdateMgr. Next it picks patch mode, and
 * may flip that choice when the other form is already on disk with a matching MD5. Most accessors
 * afterwards branch on usePatch, reading either the full-APK files or the last patch of the sorted
 * list, so the mode must be settled (or changed through setPatchMode) before paths, sizes or URLs
 * are read.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.util.Md5Utils;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNDownloadItem {
    public static final String PARAM_KEY_ITEM = "item";
    public static final String PARAM_KEY_REQUEST_URL = "request_url";
    public static final String PARAM_KEY_RESULT = "result";

    private String downloadUrl = ""; // 下载地址
    private String updateDesc = ""; // 更新说明
    private String signMd5 = ""; // md5
    private String forceUpdate = "1"; // 是否强制更新
    private String versionName = "0"; // 更新版本号
    private String packageSize = ""; // 安装包大小

    private String apkSavePath = ""; // apk保存路径
    private String tempSavePath = ""; // 临时文件保存路径

    String btnText = ""; // 按钮描述
    String jumpLink = ""; // 跳转链接
    String btnType = ""; // 按钮跳转类型
    String btnVal = ""; // 按钮跳转值
    String kfQq = ""; // 客服qq
    String kfUrl = ""; // 客服地址

    /**
     * The default of true survives only if parsing fails before channel_type is read; otherwise
     * this is true only when channel_type is exactly "1".
     */
    public boolean needCoverChannel = true;//是否需要覆盖渠道号
    private boolean usePatch = false;
    /**
     * Stays null when the reply has no "patch" key; it is sorted in the constructor so that the
     * last element describes the end of the patch chain.
     */
    private List<PatchInfo> patches;
    /**
     * Derived from the last sorted patch; isPatchReady and getNewApk read these in patch mode.
     */
    private String patchApkPath = "";
    private String patchNewMd5 = "";

    class PkgFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Matches regular files whose name starts with the first four characters of the
            // package name, the same prefix buildSaveName puts on saved APKs; the package name
            // must have at least four characters or substring throws.
            return file.isFile() && (file.getName().startsWith(SsjjFNLogManager.getInstance().getPkgName().substring(0, 4)));
        }
    }

    private void deleteStaleFiles(String dir) {
        File saveDir = new File(dir);
        // listFiles returns null when the directory is missing or unreadable, hence the null
        // check.
        File[] files = saveDir.listFiles(new FNDownloadItem.PkgFileFilter());
        if (files != null) {
            long cur = System.currentTimeMillis();
            for (File f : files) {
                long time = f.lastModified();
                // Seven days is 604,800,000 ms; the L on the last factor keeps the product in long
                // arithmetic.
                long day7 = 1000 * 60 * 60 * 24 * 7L;
                if ((cur - time) > day7) {
                    //删除7天前下载的文件
                    f.delete();
                }
            }
        }
    }

    public FNDownloadItem(Context context, String result) {
        try {
            // Any exception below is swallowed, so fields after a failing key keep their defaults
            // and only the updateDesc cleanup at the end still runs.
            JSONObject json = new JSONObject(result);
            this.versionName = json.has("versionName") ? json.getString("versionName") : "0";
            this.downloadUrl = json.has("downloadUrl") ? json.getString("downloadUrl") : "";
            this.forceUpdate = json.has("forceUpdate") ? json.getString("forceUpdate") : "1";
            this.updateDesc = json.has("updateDesc") ? json.getString("updateDesc") : "";
            this.signMd5 = json.has("sign") ? json.getString("sign") : "";
            this.packageSize = json.has("packageSize") ? json.getString("packageSize") : "";

            this.btnText = json.has("btn_text") ? json.getString("btn_text") : "";
            this.btnType = json.has("btn_type") ? json.getString("btn_type") : "";
            this.jumpLink = json.has("jump_link") ? json.getString("jump_link") : "";
            this.btnVal = json.has("btn_val") ? json.getString("btn_val") : "";
            // A non-empty btn_val replaces jump_link as the link target.
            if (!TextUtils.isEmpty(btnVal)) {
                this.jumpLink = btnVal;
            }

            this.needCoverChannel = (json.has("channel_type") ? json.getString("channel_type") : "").equals("1");

            boolean hasPatch = json.has("patch");
            if (hasPatch) {
                this.patches = parsePatchList(context, json.getJSONArray("patch"));
            }
            this.kfQq = json.has("kf_qq") ? json.getString("kf_qq") : "";
            this.kfUrl = json.has("kf_url") ? json.getString("kf_url") : "";

            // Save paths stay empty unless the URL passes isValidApkUrl, so isApkReady and
            // isTempFileExists report false for such items.
            if (isValidApkUrl()) {
                String dir = context.getCacheDir().getAbsolutePath();
                deleteStaleFiles(dir);
                // Both directories are pruned, but when external storage is available the SD
                // folder replaces the cache dir as the save location.
                if (com.lanvelor.fnsdk.core.UpdateUtil.checkSD(context)) {
                    dir = FNFilePathUtils.getSdCardRootDir(context, "") + "/Download_Game";
                    deleteStaleFiles(dir);
                }

                LogUtil.i("download saveDir: " + dir);
                File saveDir = new File(dir);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // Because the installed APK's raw MD5 is part of the name, a different installed
                // APK yields a different file name for the same URL.
                this.apkSavePath = dir + "/" + buildSaveName(downloadUrl) + "_" + FNSmartUpdateMgr.getInstance().getRawApkMd5() + ".apk";
                this.tempSavePath = apkSavePath + ".temp";
            }

            // Order matters: hasPatch() short-circuits first, because allPatchesValid and
            // isPatchWorthIt both iterate patches and would throw on null.
            this.usePatch = isSmartUpdateSupported() && hasPatch() && allPatchesValid() && isPatchWorthIt();

            if (patches != null && patches.size() > 0) {
                // Sorting uses PatchInfo's natural order; in patch mode the last element then
                // supplies the final APK path, MD5, version and URL.
                Collections.sort(patches);
                PatchInfo last = patches.get(patches.size() - 1);
                // replace strips every ".apk" in the path before the raw-MD5 suffix is added, e.g.
                // ".../x.apk" becomes ".../x_<rawMd5>.apk".
                patchApkPath = last.apkSavePath.replace(".apk", "") + "_" + FNSmartUpdateMgr.getInstance().getRawApkMd5() + ".apk";
                patchNewMd5 = last.newMd5;
            }

            // Files that are already verified override the chosen mode. A complete full APK with a
            // matching MD5 cancels patch mode. A verified patched APK enables patch mode even if
            // the native check or the size check ruled it out.
            if (usePatch) {
                if (isApkReady(true)) {
                    usePatch = false;
                }
            } else {
                if (hasPatch && isPatchReady(true)) {
                    usePatch = true;
                }
            }
        } catch (Exception e) {
        }
        // An empty description falls back to the default text. Example: "a<br />\nb\nc" becomes
        // "a<br/>\nb\nc", then "a<br/>b\nc", then "a<br/>b<br/>c"; folding "<br/>\n" first keeps a
        // break followed by a newline from turning into two breaks.
        this.updateDesc = TextUtils.isEmpty(updateDesc) ? "发现新版本" : updateDesc;
        updateDesc = updateDesc.replace("<br />", "<br/>");
        updateDesc = updateDesc.replace("<br/>\n", "<br/>");
        updateDesc = updateDesc.replace("\n", "<br/>");
    }

    /**
     * 获取增量阀值
     * 1.小于100M，阀值0字节
     * 2.大于100M，阀值是原包的10分之1
     */
    private long calcPatchThreshold(long newApkSize) {
        // 0x6400000 is 104,857,600 bytes, the 100M of the doc comment; e.g. a 200 MiB APK gives a
        // 20 MiB threshold.
        long m100 = 0x6400000;
        if (newApkSize < m100) {
            return 0;
        }
        return newApkSize / 10;
    }

    private String buildSaveName(String url) {
        // The MD5 of the URL keeps the name stable for one URL, so a resumed download finds the
        // same temp file.
        return SsjjFNLogManager.getInstance().getPkgName() + "_" + SsjjFNUtility.md5(url);
    }

    private List<PatchInfo> parsePatchList(Context context, JSONArray json) {
        List<PatchInfo> ret = new ArrayList<PatchInfo>();

        if (json == null || json.length() == 0) {
            return ret;
        }

        try {
            for (int i = 0; i < json.length(); i++) {
                // A malformed entry stops parsing at that index; the entries before it are kept.
                PatchInfo info = new PatchInfo(context, json.getJSONObject(i));
                ret.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    boolean isApkReady(boolean calcMd5) {
        // With calcMd5 false only existence is checked. With true, an empty expected MD5 counts as
        // not ready, and the comparison ignores case.
        if (apkSavePath == null || apkSavePath.trim().length() <= 0 || !new File(apkSavePath).exists()) {
            return false;
        } else {
            if (!calcMd5) {
                return true;
            }

            if (TextUtils.isEmpty(signMd5)) {
                return false;
            } else {
                return signMd5.equalsIgnoreCase(Md5Utils.md5(new File(apkSavePath)));
            }
        }
    }

    private boolean isPatchReady(boolean calcMd5) {
        // Same rules as isApkReady, applied to the patched APK path and the last patch's new MD5.
        if (patchApkPath == null || patchApkPath.trim().length() <= 0 || !new File(patchApkPath).exists()) {
            return false;
        } else {
            if (!calcMd5) {
                return true;
            }

            if (TextUtils.isEmpty(patchNewMd5)) {
                return false;
            } else {
                return patchNewMd5.equalsIgnoreCase(Md5Utils.md5(new File(patchApkPath)));
            }
        }
    }

    private long getApkSize() {
        long size = 0;
        try {
            // An empty or non-numeric packageSize yields 0, which in turn makes isPatchWorthIt
            // false.
            size = Long.parseLong(packageSize);
        } catch (Exception e) {
        }

        return size;
    }

    private long getPatchTotalSize() {
        long total = 0;
        for (PatchInfo info : patches) {
            try {
                total += info.patchSize;
            } catch (Exception e) {
            }
        }
        return total;
    }

    private long getApkBytesLeft() {
        long size = 0;
        try {
            // If packageSize fails to parse, the temp file is never subtracted and the result is
            // 0; a temp file larger than the package is clamped to 0 below.
            size = Long.parseLong(packageSize);

            File tempFile = new File(tempSavePath);
            if (tempFile.exists()) {
                size -= tempFile.length();
            }
        } catch (Exception e) {
        }

        if (size < 0) {
            size = 0;
        }
        return size;
    }

    private long getPatchBytesLeft() {
        long ret = 0;

        for (PatchInfo info : patches) {
            try {
                // Clamping is applied only to the sum, so one patch downloaded past its size can
                // lower the total reported for the others.
                ret += info.patchSize - info.getDownloadSize();
            } catch (Exception e) {
            }
        }

        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    private void deleteApkFiles() {
        File apkFile = new File(apkSavePath);
        if (apkFile.exists()) {
            apkFile.delete();
        }

        File tempFile = new File(tempSavePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    private void deletePatchFiles() {
        if (patches != null && patches.size() > 0) {
            for (PatchInfo info : patches) {
                info.deleteCache();
            }
        }

        if (!TextUtils.isEmpty(patchApkPath)) {
            File newApk = new File(patchApkPath);
            if (newApk.exists()) {
                newApk.delete();
            }
        }
    }

    private boolean isTempFileExists() {
        if (tempSavePath == null || tempSavePath.trim().length() <= 0 || !new File(tempSavePath).exists()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isPatchIncomplete() {
        // Only patch files that exist but are shorter than patchSize count; a missing file is not
        // treated as incomplete.
        if (patches == null || patches.size() == 0) {
            return false;
        }

        for (PatchInfo info : patches) {
            File file = new File(info.patchSavePath);
            if (file.exists() && file.length() < info.patchSize) {
                return true;
            }
        }

        return false;
    }


    private long getApkBytesRemaining() {
        // Unlike getApkBytesLeft, this difference is not clamped at zero.
        if (TextUtils.isEmpty(packageSize)) {
            return 0;
        }
        Long total = Long.valueOf(packageSize);
        Long current = 0L;
        File dataFile = new File(tempSavePath);
        if (dataFile.exists()) {
            current = dataFile.length();
        }
        return total - current;
    }

    private long getPatchBytesRemaining() {
        if (patches == null || patches.size() == 0) {
            return 0;
        }
        long totalProgress = 0;
        long totalLength = 0;
        for (PatchInfo info : patches) {
            totalLength += info.patchSize;
            // Progress here is each patch file's length on disk, not PatchInfo.getDownloadSize.
            File downloadDataFile = new File(info.patchSavePath);
            if (downloadDataFile.exists()) {
                totalProgress += downloadDataFile.length();
            }
        }

        return totalLength - totalProgress;
    }

    private boolean isValidApkUrl() {
        // The "http" prefix also admits https, and ".apk" may appear anywhere in the URL, e.g. in
        // a query string; both checks ignore case.
        return downloadUrl != null && downloadUrl.trim().length() > 0 && downloadUrl.toLowerCase().startsWith("http") && downloadUrl.toLowerCase().contains(".apk");
    }

    private boolean allPatchesValid() {
        for (PatchInfo info : patches) {
            if (!info.isValid()) {
                return false;
            }
        }
        return true;
    }

    private boolean isPatchWorthIt() {
        long patchsSize = getPatchTotalSize();
        long apkSize = getApkSize();
        // Example: a 200 MiB APK with 150 MiB of patches leaves 50 MiB, which is more than the 20
        // MiB threshold, so patching is used; below 100 MiB any patch total smaller than the APK
        // qualifies.
        boolean worthIt = (apkSize - patchsSize) > calcPatchThreshold(apkSize);
        if (!worthIt) {
            LogUtil.i("小于阀值，切换到整更，patchsSize=" + patchsSize + ", apkSize=" + apkSize);
        }
        return worthIt;
    }

    private boolean isSmartUpdateSupported() {
        boolean ret = false;
        try {
            // Throwable is caught, so any error from the native init, including linkage errors,
            // reads as unsupported.
            ret = FNUpdateJni.init();
        } catch (Throwable e) {
        }
        LogUtil.i("Has smart update so ? " + ret);
        return ret;
    }

    void setPatchMode(int val) {
        // Only 1 selects patch mode and every other value selects the full APK; the patch-mode
        // accessors then assume patches is non-empty.
        if (val == 1) {
            usePatch = true;
        } else {
            usePatch = false;
        }
    }

    boolean isPatchMode() {
        return this.usePatch;
    }

    boolean isDownloaded(boolean calcMd5) {
        return usePatch ? isPatchReady(calcMd5) : isApkReady(calcMd5);
    }

    String getVersionName() {
        return versionName;
    }

    String getTempPath() {
        return tempSavePath;
    }

    String getNewVersion() {
        if (usePatch) {
            // In patch mode the last sorted patch gives the resulting version.
            PatchInfo info = patches.get(patches.size() - 1);
            return info.newVer;
        } else {
            return versionName;
        }
    }

    public void delSave() {
        if (usePatch) {
            deletePatchFiles();
        } else {
            deleteApkFiles();
        }
    }

    String getDownloadUrl() {
        if (usePatch) {
            PatchInfo info = patches.get(patches.size() - 1);
            return info.patchUrl;
        } else {
            return downloadUrl;
        }
    }

    String getUpdateDesc() {
        return this.updateDesc;
    }

    List<PatchInfo> getPatches() {
        return patches;
    }

    public long getDownloadSize() {
        // Bytes still to fetch, clamped at 0 in both modes.
        return usePatch ? getPatchBytesLeft() : getApkBytesLeft();
    }

    /**
     * 已经下载的
     */
    public long getHadDownloadedSize() {
        long size = 0;
        if (usePatch) {
            for (PatchInfo info : patches) {
                size += info.getDownloadSize();
            }
        } else {
            File file = new File(tempSavePath);
            if (file.exists()) {
                size += file.length();
            }
        }
        return size;
    }

    public String getKfQQ() {
        return kfQq;
    }


    public String getKfUrl() {
        return kfUrl;
    }

    public String getNewApk() {
        return usePatch ? patchApkPath : apkSavePath;
    }

    public String getNewApkMd5() {
        if (usePatch) {
            PatchInfo info = patches.get(patches.size() - 1);
            return info.newMd5;
        } else {
            return signMd5;
        }
    }

    public long getTotalSize() {
        return usePatch ? getPatchTotalSize() : getApkSize();
    }

    boolean hasIncompleteDownload() {
        return usePatch ? isPatchIncomplete() : isTempFileExists();
    }

    public boolean hasPatch() {
        return patches != null && patches.size() > 0;
    }

    public boolean hasUpdate() {
        // An empty version, or an all-zero one of up to five parts, means no update; otherwise the
        // server version must compare greater than the running app version.
        if (versionName == null || versionName.trim().length() == 0 || "0".equalsIgnoreCase(versionName) || "0.0".equalsIgnoreCase(versionName) || "0.0.0".equalsIgnoreCase(versionName) || "0.0.0.0".equalsIgnoreCase(versionName) || "0.0.0.0.0".equalsIgnoreCase(versionName)) {
            return false;
        }

        String appVersion = SsjjFNLogManager.getInstance().getAppVersion();
        return com.lanvelor.fnsdk.core.UpdateUtil.cmpVersion(versionName, appVersion) > 0;
    }

    boolean isForceUpdate() {
        // forceUpdate defaults to "1" when absent, so updates are forced unless the server says
        // otherwise.
        return "1".equalsIgnoreCase(forceUpdate);
    }

    public boolean isShowKf() {
        return !TextUtils.isEmpty(kfQq) || !TextUtils.isEmpty(kfUrl);
    }

    /**
     * @return true - 下载地址是否有效
     */
    public boolean isValidUrl() {
        // In patch mode validity requires every PatchInfo.isValid; in full mode it is the URL
        // check.
        return usePatch ? allPatchesValid() : isValidApkUrl();
    }

    long getBytesRemaining() {
        return usePatch ? getPatchBytesRemaining() : getApkBytesRemaining();
    }

    @Override
    public String toString() {
        return versionName;
    }

}
