/*
 * Keeps the MD5s of the installed APK and turns a downloaded patch chain into a new APK.
 * initAPkMd5 computes a raw MD5 of the APK file and a source MD5 through an ISmartUpdMatch. It
 * caches both in SharedPreferences together with the APK's modification time, so they are
 * recomputed only when that time changes or a value is missing. fillSmartUpdateParams sends both
 * MD5s to the server, and FNDownloadItem uses the raw one in its file names. startPatchThread runs
 * PatchTask on a new thread, which applies each patch through FNUpdateJni, checks the result by
 * MD5 and uses it as the base for the next patch, then reports on the main thread. getSaveDir and
 * checkAndDeleteSaveFile manage the FNSU folders.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.CommentHnadler;
import com.lanvelor.fnsdk.core.FNApkExDatTool;
import com.lanvelor.fnsdk.core.FNApkExDatToolV2;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.data.match.ISmartUpdMatch;
import com.lanvelor.fnsdk.core.data.match.MatchFactory;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class FNSmartUpdateMgr {
    public static final String PATCH_SAVE_FOLDER = "FNSU";

    /**
     * Created eagerly; the MD5 fields and match are shared by every caller of getInstance.
     */
    private static FNSmartUpdateMgr instance = new FNSmartUpdateMgr();

    /**
     * Empty until initAPkMd5 runs; both can become null if the preferences hold nothing and the
     * APK path cannot be resolved.
     */
    private String srcApkMd5 = "";
    private String rawApkMd5 = "";
    /**
     * Set by initAPkMd5, or lazily by PatchTask.run when it is still null.
     */
    private ISmartUpdMatch match;

    public interface PatchListener {
        void onSuccess(String apkPath);

        void onFailed(String msg);
    }

    class PatchTask implements Runnable {
        private List<PatchInfo> patches;
        PatchListener listener;
        /**
         * Bound to the main looper, so both listener callbacks run on the UI thread rather than
         * the patch thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Context context;

        private class SuccessRunnable implements Runnable {
            private String apkPath;

            public SuccessRunnable(String path) {
                this.apkPath = path;
            }

            @Override
            public void run() {
                listener.onSuccess(apkPath);
            }
        }

        private class FailureRunnable implements Runnable {
            private String msg;

            public FailureRunnable(String msg) {
                this.msg = msg;
            }

            @Override
            public void run() {
                listener.onFailed(msg);
            }
        }

        PatchTask(Context context, final List<PatchInfo> patches, final boolean isContinuable, final PatchListener listener) {
            this.context = context;
            this.patches = patches;
            this.listener = listener;
        }

        private void notifySuccess(String apkPath) {
            handler.post(new SuccessRunnable(apkPath));
        }

        private void notifyFailure(String msg) {
            handler.post(new FailureRunnable(msg));
        }

        private boolean patchApk(String src, String dst, String patch, int oldOffset) {
            boolean ret = false;
            try {
                // Only a native return code of 0 counts as success; any Throwable reads as
                // failure.
                ret = FNUpdateJni.patchApk(src, dst, patch, oldOffset) == 0;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return ret;
        }

        private boolean isApkSizeMismatch(String path, long newSize) {
            File apk = new File(path);
            // A file already at the expected size is taken as built earlier and is not patched
            // again, but the MD5 check below still runs on it.
            return !(apk.exists() && apk.length() == newSize);
        }

        @Override
        public void run() {
            if (patches == null || patches.size() == 0) {
                //没有增量包
                LogUtil.i("增量更新失败：找不到Patch包");
                notifyFailure("增量更新失败：找不到Patch包");
                return;
            }

            PatchInfo info = null;
            String srcApkPath = ApkUtil.getSrcApkPath(context);

            if (match == null) {
                match = MatchFactory.createMatch(srcApkPath);
            }

            // oldApkPath starts as the match's reference APK and, after each verified step,
            // becomes the previous output, so the list must run from the installed version upward.
            String oldApkPath = match.getPatApp(srcApkPath); //patch包的参照包
            String oldApkMd5Raw = FNSmartUpdateMgr.getInstance().getRawApkMd5();
            String oldApkMd5Src = FNSmartUpdateMgr.getInstance().getSrcApkMd5();
            String targetApkPath = null;
            for (int i = 0; i < patches.size(); i++) {
                info = patches.get(i);

                LogUtil.i(info.toString());

                String newApkPath = info.apkSavePath;
                if (isApkSizeMismatch(newApkPath, info.newSize)) {
                    String patchPath = info.patchSavePath;
                    // Three cases by the patch's oldMd5: equal to the raw MD5 means patch the file
                    // as is with offset 0; differing from the source MD5 (or no source MD5) means
                    // fail; otherwise patch against the source form, passing the old APK's ZIP
                    // comment length as offset.
                    if (!TextUtils.isEmpty(oldApkMd5Raw) && oldApkMd5Raw.equalsIgnoreCase(info.oldMd5)) {
                        LogUtil.i("Patch apk with raw apk");
                        if (!patchApk(oldApkPath, newApkPath, patchPath, 0)) {
                            LogUtil.i("增量更新失败：合成apk失败");
                            notifyFailure("增量更新失败：合成apk失败");
                            return;
                        }
                    } else if (TextUtils.isEmpty(oldApkMd5Src) || !oldApkMd5Src.equalsIgnoreCase(info.oldMd5)) { //参照包MD5和patch包对应的参照包的MD5都不对，直接gg
                        LogUtil.i("增量更新失败：md5校验失败");
                        LogUtil.i("serverMd5=" + info.oldMd5 + ", srcMd5=" + oldApkMd5Src + ", rawMd5=" + oldApkMd5Raw);
                        notifyFailure("增量更新失败：md5校验失败");
                        return;
                    } else {
                        LogUtil.i("Patch apk with source apk");

                        //这里要做一下处理,看看是不是v2签名
                        if (FNApkExDatToolV2.isV2Sign(oldApkPath)) {
                            FNApkExDatTool.FNApkExDat fnApkExDat = FNApkExDatToolV2.getApkExDatV2Sign(oldApkPath);
                            if (fnApkExDat != null && fnApkExDat.hasExtData()) {
                                //如果发现有扩展数据，则需要做清除了，否则合成出来的apk都是垃圾文件了
                                //随意读个临时路径，清除掉了后面的数据而已，下载完成后合成后，会直接删除此临时文件
                                String tmpOldApkPath = newApkPath + ".temp";
                                if (FNApkExDatToolV2.parseSrcApk(oldApkPath, tmpOldApkPath)) {
                                    if (!patchApk(tmpOldApkPath, newApkPath, patchPath, (int) CommentHnadler.getCommentLength(new File(oldApkPath)))) {
                                        FileUtils.deleteFile(tmpOldApkPath);
                                        LogUtil.i("增量更新失败：合成apk失败");
                                        notifyFailure("增量更新失败：合成apk失败");
                                        return;
                                    }
                                    LogUtil.i(tmpOldApkPath + " delete srcOldApkPath :" + FileUtils.deleteFile(tmpOldApkPath));
                                } else {
                                    FileUtils.deleteFile(tmpOldApkPath);
                                    LogUtil.i("增量更新失败：还原v2 apk失败");
                                    notifyFailure("增量更新失败：还原v2 apk失败");
                                    return;
                                }

                            } else {
                                if (!patchApk(oldApkPath, newApkPath, patchPath, (int) CommentHnadler.getCommentLength(new File(oldApkPath)))) {
                                    LogUtil.i("增量更新失败：合成apk失败");
                                    notifyFailure("增量更新失败：合成apk失败");
                                    return;
                                }
                            }
                        } else {
                            if (!patchApk(oldApkPath, newApkPath, patchPath, (int) CommentHnadler.getCommentLength(new File(oldApkPath)))) {
                                //不是v2签名，直接合成吧
                                LogUtil.i("增量更新失败：合成apk失败");
                                notifyFailure("增量更新失败：合成apk失败");
                                return;
                            }
                        }

                    }
                }

                //get md5
                String newApkMd5Raw = Md5Utils.md5(new File(newApkPath), 0);
                // The source MD5 of the new file is computed through a match built for that file;
                // the server's newMd5 is accepted if it equals either form.
                String newApkMd5Src = MatchFactory.createMatch(newApkPath).getSrcAppMd5(newApkPath, newApkMd5Raw);

                //校验
                if (newApkMd5Raw.equalsIgnoreCase(info.newMd5) || newApkMd5Src.equalsIgnoreCase(info.newMd5)) {//目标包的MD5与新包的MD5一致，说明合成包正确
                    //新包成为老包
                    oldApkPath = newApkPath;
                    targetApkPath = newApkPath;
                    oldApkMd5Raw = newApkMd5Raw;
                    oldApkMd5Src = newApkMd5Src;

                    continue;
                } else { //新生成的md5与srcMd5,rowMd5均不一致，生成文件有误
                    LogUtil.i("newMd5=" + info.newMd5 + ", srcMd5=" + newApkMd5Src + ", rawMd5=" + newApkMd5Raw);
                    LogUtil.i("增量更新失败：合成后Apk md5校验失败");
                    notifyFailure("增量更新失败：合成后Apk md5校验失败");
                    return;
                }
            }

            LogUtil.i("增量更新成功");
            // The list is non-empty here and each pass that reaches this point set targetApkPath,
            // so it holds the last patch's output.
            notifySuccess(targetApkPath);
        }
    }

    void startPatchThread(final Context context, final List<PatchInfo> patches, final boolean isContinueable, final PatchListener listener) {
        new Thread(new PatchTask(context, patches, isContinueable, listener), "FNSU-patchThread").start();
    }

    private class ExpiredFileFilter implements FileFilter {
        /**
         * Three days is 259,200,000 ms.
         */
        long day3 = 3 * 24 * 60 * 60 * 1000L;
        long curTime;
        String pkgName = SsjjFNLogManager.getInstance().getPkgName();

        ExpiredFileFilter(long curTime) {
            this.curTime = curTime;
        }

        @Override
        public boolean accept(File pathname) {
            // Only regular files older than three days whose name starts with the first four
            // characters of the package name are deleted; the package name needs at least four
            // characters.
            return pathname.isFile() &&
                    (curTime - pathname.lastModified()) > day3 &&
                    pathname.getName().startsWith(pkgName.substring(0, 4));
        }
    }

    public void checkAndDeleteSaveFile(Context context) {
        String sdPath = getInstance().getSaveDir(context, false);
        String appPath = getInstance().getSaveDir(context, true);
        String saveDirs[];
        // Without external storage both calls return the cache path, so it is scanned once.
        if (sdPath.equalsIgnoreCase(appPath)) {
            saveDirs = new String[]{sdPath};
        } else {
            saveDirs = new String[]{sdPath, appPath};
        }

        long curTime = System.currentTimeMillis();
        for (String path : saveDirs) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File afiles[] = file.listFiles(new ExpiredFileFilter(curTime));
                if (afiles != null && afiles.length > 0) {
                    LogUtil.i("Delete useless update file");
                    for (File dd : afiles) {
                        dd.delete();
                    }
                }
            }
        }
    }


    public void clearMd5(Context context) {
        srcApkMd5 = "";
        rawApkMd5 = "";
        // Storing empty MD5s makes the next initAPkMd5 recompute them whatever time is saved.
        saveMd5ToPrefs(context);
    }

    private void saveMd5ToPrefs(Context context) {
        String srcPath = ApkUtil.getSrcApkPath(context);
        File apkFile = new File(srcPath);
        // -1 is stored when the APK file does not exist.
        long lastModTime = -1;
        if (apkFile.exists()) {
            lastModTime = apkFile.lastModified();
        }

        SharedPreferences useon = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = useon.edit();
        editor.putString("fn_md5", srcApkMd5);
        editor.putString("fn_md5r", rawApkMd5);
        editor.putLong("fn_file_sava_time", lastModTime);
        editor.apply();
    }

    public void fillSmartUpdateParams(Context context, SsjjFNParameters param) {
        // initAPkMd5 runs first so the request carries MD5s that match the current APK.
        initAPkMd5(context);
        param.add("md5", srcApkMd5);
        param.add("md5r", rawApkMd5);
        param.add("channelyd", SsjjFNLogManager.getInstance().getYdChannel());
        param.add("channelydOld", SsjjFNLogManager.getInstance().getOldYdChannel());
    }

    public ISmartUpdMatch getMatch() {
        return match;
    }

    public String getRawApkMd5() {
        return rawApkMd5;
    }

    public String getSaveDir(Context context, boolean appPath) {
        String basePath;
        // appPath true, or no usable SD card, selects the app cache dir; otherwise the public
        // Downloads dir is used. The result is <base>/FNSU/<packageName>, created if absent.
        if (appPath || !com.lanvelor.fnsdk.core.UpdateUtil.checkSD(context)) {
            basePath = context.getCacheDir().getAbsolutePath();
        } else {
            basePath = FNFilePathUtils.getSdCardRootDir(context, Environment.DIRECTORY_DOWNLOADS);
        }
        basePath += File.separator + PATCH_SAVE_FOLDER;
        String dir = basePath + File.separator + context.getPackageName();
        File saveDir = new File(dir);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return dir;
    }

    public String getSrcApkMd5() {
        return srcApkMd5;
    }


    /**
     * Synchronized so that concurrent callers do not compute and overwrite the shared fields at
     * the same time.
     */
    public synchronized void initAPkMd5(Context context) {
        // 没拿到md5.使用缓存
        SharedPreferences useon = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
        // Preferences are consulted only when an in-memory value is empty, and may return null if
        // nothing was saved.
        if (TextUtils.isEmpty(srcApkMd5) || TextUtils.isEmpty(rawApkMd5)) {
            srcApkMd5 = useon.getString("fn_md5", null);
            rawApkMd5 = useon.getString("fn_md5r", null);
        }

        String srcPath = ApkUtil.getSrcApkPath(context);
        if (srcPath == null) {
            LogUtil.e("Get src apk file fail");
            return;
        }

        File apkFile = new File(srcPath);
        if (!apkFile.exists()) {
            LogUtil.e("Src apk file is not exist");
            return;
        }

        long lastModTime = useon.getLong("fn_file_sava_time", -1);
        // Recomputes when the APK's time differs from the saved one or either MD5 is missing; the
        // source MD5 is derived by the match from the raw one, and both are then saved.
        if (lastModTime != apkFile.lastModified() || TextUtils.isEmpty(srcApkMd5) || TextUtils.isEmpty(rawApkMd5)) {
            match = MatchFactory.createMatch(srcPath);
            rawApkMd5 = Md5Utils.md5(apkFile, 0);
            srcApkMd5 = match.getSrcAppMd5(srcPath, rawApkMd5);
            saveMd5ToPrefs(context);
        }
    }

    private FNSmartUpdateMgr() {
    }

    public static FNSmartUpdateMgr getInstance() {
        return instance;
    }
}
