/*
 * Runs the local image pick after the permission outcome. The constructor fixes the explain-dialog
 * flag and its texts, and the overrides return them unchanged to the GrantHelper base. On grant,
 * the picker receives the activity, the caller's params and a LocalPickCallback that reports the
 * chosen path. On denial, the listener gets code 2 with a storage-permission message.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

final class LocalPickPermissionHelper extends GrantHelper {
    final Activity act;
    final String agreeDialogContent;
    final String agreeDialogContentClose;
    final String agreeDialogContentSet;
    final boolean agreeDialogIfShow;
    final String agreeDialogTitle;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    LocalPickPermissionHelper(Activity activity, SsjjFNParams params, SsjjFNListener listener, boolean agreeDialogIfShow, String agreeDialogTitle, String agreeDialogContent, String agreeDialogContentClose, String agreeDialogContentSet) {
        this.act = activity;
        this.params = params;
        this.listener = listener;
        this.agreeDialogIfShow = agreeDialogIfShow;
        this.agreeDialogTitle = agreeDialogTitle;
        this.agreeDialogContent = agreeDialogContent;
        this.agreeDialogContentClose = agreeDialogContentClose;
        this.agreeDialogContentSet = agreeDialogContentSet;
    }

    public boolean needShowCustomExplainDialog() {
        return this.agreeDialogIfShow;
    }

    public String explainTitle(String[] pers) {
        return this.agreeDialogTitle;
    }

    public String explainContent(String[] pers) {
        return this.agreeDialogContent;
    }

    public String explainNegativeBtnText() {
        return this.agreeDialogContentClose;
    }

    public String explainPositiveBtnText() {
        return this.agreeDialogContentSet;
    }

    public void onGranted(String[] pers) {
        SsjjFNParams data = new SsjjFNParams();
        // Unlike the camera and crop helpers, the whole params object goes to the picker, and no
        // path is read or legalised here.
        FNImagePicker.getInstance().pickImageFromLocal(this.act, this.params, new LocalPickCallback(this, data));
    }

    public void onDenied(String[] pers) {
        // With a null listener the denial is dropped.
        if (this.listener != null) {
            this.listener.onCallback(2, "未授权存储权限", new SsjjFNParams());
        }
    }
}
