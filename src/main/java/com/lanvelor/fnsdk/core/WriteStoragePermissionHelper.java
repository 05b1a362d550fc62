/*
 * Saves a picture once storage access is settled. The constructor fixes the file name, MIME type,
 * path, listener, explain-dialog switch and explain texts, and the overrides return those texts
 * unchanged. The rationale texts, by contrast, are built in. On grant, the stored file details go
 * to ApiDispatcher.saveImageToAlbum. On denial, the listener gets code 1 with empty params.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

final class WriteStoragePermissionHelper extends GrantHelper {
    final Activity activity;
    final String fileName;
    final String mimeType;
    final String path;
    final SsjjFNListener savePictureListener;
    final boolean showCustomExplain;
    final String title;
    final String txt;
    final String txtClose;
    final String txtSet;

    WriteStoragePermissionHelper(Activity activity, String fileName, String mimeType, String path, SsjjFNListener savePictureListener, boolean showCustomExplain, String title, String txt, String txtClose, String txtSet) {
        this.activity = activity;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.path = path;
        this.savePictureListener = savePictureListener;
        this.showCustomExplain = showCustomExplain;
        this.title = title;
        this.txt = txt;
        this.txtClose = txtClose;
        this.txtSet = txtSet;
    }

    public boolean needShowCustomExplainDialog() {
        return this.showCustomExplain;
    }

    public String explainTitle(String[] pers) {
        return this.title;
    }

    public String explainContent(String[] pers) {
        return this.txt;
    }

    public String explainNegativeBtnText() {
        return this.txtClose;
    }

    public String explainPositiveBtnText() {
        return this.txtSet;
    }

    /**
     * Unlike the explain texts, the rationale title, message and button labels are fixed here; the
     * message asks the player for read/write access so that files can be saved.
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

    public void onGranted(String[] pers) {
        // The listener given at construction is passed to saveImageToAlbum, which reports the save
        // outcome itself.
        ApiDispatcher.saveImageToAlbum(this.activity, this.fileName, this.mimeType, this.path, this.savePictureListener);
    }

    public void onDenied(String[] pers) {
        // With a null listener the denial is not reported.
        if (this.savePictureListener != null) {
            this.savePictureListener.onCallback(1, "no write permission", new SsjjFNParams());
        }
    }
}
