package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

/**
 * Permission step before picking an image from local storage. The caller's params are passed to
 * the picker unchanged.
 */
final class LocalPickPermissionHelper extends GrantHelper {
    final Activity val$act;
    final String val$agreeDialogContent;
    final String val$agreeDialogContentClose;
    final String val$agreeDialogContentSet;
    final boolean val$agreeDialogIfShow;
    final String val$agreeDialogTitle;
    final SsjjFNListener val$listener;
    final SsjjFNParams val$params;

    LocalPickPermissionHelper(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener, boolean z, String str, String str2, String str3, String str4) {
        this.val$act = activity;
        this.val$params = ssjjFNParams;
        this.val$listener = ssjjFNListener;
        this.val$agreeDialogIfShow = z;
        this.val$agreeDialogTitle = str;
        this.val$agreeDialogContent = str2;
        this.val$agreeDialogContentClose = str3;
        this.val$agreeDialogContentSet = str4;
    }

    public boolean needShowCustomExplainDialog() {
        return this.val$agreeDialogIfShow;
    }

    public String explainTitle(String[] pers) {
        return this.val$agreeDialogTitle;
    }

    public String explainContent(String[] pers) {
        return this.val$agreeDialogContent;
    }

    public String explainNegativeBtnText() {
        return this.val$agreeDialogContentClose;
    }

    public String explainPositiveBtnText() {
        return this.val$agreeDialogContentSet;
    }

    /**
     * Picking starts only after the grant. The fresh data object is filled by the callback, not
     * taken from the caller's params.
     */
    public void onGranted(String[] pers) {
        SsjjFNParams data = new SsjjFNParams();
        FNImagePicker.getInstance().pickImageFromLocal(this.val$act, this.val$params, new LocalPickCallback(this, data));
    }

    /**
     * A denial reports code 2 with empty params, the same code as a user cancel.
     */
    public void onDenied(String[] pers) {
        if (this.val$listener != null) {
            this.val$listener.onCallback(2, "未授权存储权限", new SsjjFNParams());
        }
    }
}
