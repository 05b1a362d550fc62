package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

/**
 * Permission flow for saving an image to the album. The explain-dialog texts come from the caller,
 * while the rationale texts are fixed.
 */
final class WriteStoragePermissionHelper extends GrantHelper {
    final Activity val$activity;
    final String val$fileName;
    final String val$mimeType;
    final String val$path;
    final SsjjFNListener val$savePictureListener;
    final boolean val$showCustomExplain;
    final String val$title;
    final String val$txt;
    final String val$txtClose;
    final String val$txtSet;

    WriteStoragePermissionHelper(Activity activity, String str, String str2, String str3, SsjjFNListener ssjjFNListener, boolean z, String str4, String str5, String str6, String str7) {
        this.val$activity = activity;
        this.val$fileName = str;
        this.val$mimeType = str2;
        this.val$path = str3;
        this.val$savePictureListener = ssjjFNListener;
        this.val$showCustomExplain = z;
        this.val$title = str4;
        this.val$txt = str5;
        this.val$txtClose = str6;
        this.val$txtSet = str7;
    }

    /**
     * The caller decides whether the custom explain dialog is shown at all.
     */
    public boolean needShowCustomExplainDialog() {
        return this.val$showCustomExplain;
    }

    public String explainTitle(String[] pers) {
        return this.val$title;
    }

    public String explainContent(String[] pers) {
        return this.val$txt;
    }

    public String explainNegativeBtnText() {
        return this.val$txtClose;
    }

    public String explainPositiveBtnText() {
        return this.val$txtSet;
    }

    /**
     * The rationale texts are constant and ignore which permissions are being asked for.
     */
    public String rationalTitle(String[] pers) {
        return "温馨提示";
    }

    public String rationalContent(String[] pers) {
        return "亲爱的玩家，保存文件需要读写权限，如需正常保存文件，请前往授权~";
    }

    public String rationalNegativeBtnText() {
        return "我要禁止";
    }

    public String rationalPositiveBtnText() {
        return "我再想想";
    }

    /**
     * The save runs only after write permission is granted, using the values captured at
     * construction.
     */
    public void onGranted(String[] pers) {
        ApiDispatcher.saveImageToAlbum(this.val$activity, this.val$fileName, this.val$mimeType, this.val$path, this.val$savePictureListener);
    }

    /**
     * A denial reports code 1 with empty params. With a null listener the denial is silent.
     */
    public void onDenied(String[] pers) {
        if (this.val$savePictureListener != null) {
            this.val$savePictureListener.onCallback(1, "no write permission", new SsjjFNParams());
        }
    }
}
