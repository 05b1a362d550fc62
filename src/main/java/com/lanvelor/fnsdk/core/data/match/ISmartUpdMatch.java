/*
 * Strategy for one kind of APK: how to derive its source digest, its patch path and its channel
 * handling; apkType returns one of these constants.
 */
package com.lanvelor.fnsdk.core.data.match;

public interface ISmartUpdMatch {


    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_FN = 1;
    public static final int TYPE_YD = 2;
    public static final int TYPE_SY = 3;

    String getSrcAppMd5(String src, String md5);

    String getPatApp(String srcApk);

    boolean processChannel(String src, String dst, boolean isUpdUpd);

    int apkType();

}
