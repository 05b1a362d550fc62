/*
 * Keeps two MD5 digests of the app's source APK: a raw digest of the file, and a "src" digest that
 * the match strategy from MatchFactory derives from it. initAppMd5 first loads any cached values
 * from private SharedPreferences. It recomputes both digests only when the APK's modification time
 * differs from the saved one or either digest is empty, then stores them through saveMd5Cache. The
 * getters return whatever the last initAppMd5 call left, so callers should run initAppMd5 first.
 */
package com.lanvelor.fnsdk.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.data.match.ISmartUpdMatch;
import com.lanvelor.fnsdk.core.data.match.MatchFactory;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;

import java.io.File;

public class AppDataHelper {

    private String srcAppMd5 = "";
    private String rawAppMd5 = "";
    private ISmartUpdMatch match;
    static AppDataHelper instance;

    /**
     * Saves both digests with the APK's current modification time, or -1 when the file is absent,
     * so the next initAppMd5 call can tell whether the cache is stale.
     */
    private void saveMd5Cache(Context context){
        long lastTime = -1;
        String path = ApkUtil.getSrcApkPath(context);
        File srcApkFile = new File(path);
        if(srcApkFile.exists()){
            lastTime = srcApkFile.lastModified();
        }

        SharedPreferences shared = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("fn_md5", srcAppMd5);
        editor.putString("fn_md5r", rawAppMd5);
        editor.putLong("fn_file_sava_time", lastTime);
        editor.apply();
    }

    public static AppDataHelper getInstance(){
        if(instance == null) instance = new AppDataHelper();
        return instance;
    }

    /**
     * Stays null until initAppMd5 recomputes the digests in this process; a cache hit leaves it
     * unset.
     */
    public ISmartUpdMatch getMatch(){
        return match;
    }

    public String getRawAppMd5(){
        return rawAppMd5;
    }

    public String getSrcAppMd5(){
        return srcAppMd5;
    }

    public void initAppMd5(Context context){
        if(context == null){
            return;
        }
        SharedPreferences shared = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
        // Reads the cache only while a digest is still empty, so values computed earlier in this
        // process are kept; a key that was never saved yields null.
        if(TextUtils.isEmpty(srcAppMd5) || TextUtils.isEmpty(rawAppMd5)) {
            srcAppMd5 = shared.getString("fn_md5", null);
            rawAppMd5 = shared.getString("fn_md5r", null);
        }

        String path = ApkUtil.getSrcApkPath(context);
        if(path == null){
            LogUtil.e("Get src apk file fail");
            return;
        }

        File srcApkFile = new File(path);
        if(!srcApkFile.exists()){
            LogUtil.e("Src apk file is not exist");
            return;
        }

        long savedTime = shared.getLong("fn_file_sava_time", -1);
        long lastTime = srcApkFile.lastModified();

        // For example, a saved time of 1000 and a current time of 1000, with both digests present,
        // skips hashing. Any change in the time forces a recompute.
        if(savedTime != lastTime || TextUtils.isEmpty(srcAppMd5) || TextUtils.isEmpty(rawAppMd5)){
            match = MatchFactory.createMatch(path);
            rawAppMd5 = Md5Utils.md5(srcApkFile, 0);
            // The match may return the raw digest unchanged or derive a different one.
            srcAppMd5 = match.getSrcAppMd5(path, rawAppMd5);
            saveMd5Cache(context);
        }
    }

}
