/*
 * Default strategy: it returns the raw digest and the APK path unchanged, does no channel work,
 * reports success, and reports TYPE_FN.
 */
package com.lanvelor.fnsdk.core.data.match;

public class FNSmartUpdMatch implements ISmartUpdMatch {
    @Override
    public String getSrcAppMd5(String src, String md5) {
        return md5;
    }

    @Override
    public String getPatApp(String srcApk) {
        return srcApk;
    }

    @Override
    public boolean processChannel(String src, String dst, boolean isUpdUpd) {
        return true;
    }

    @Override
    public int apkType() {
        return TYPE_FN;
    }
}
