package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

/**
 * Permission step before taking a photo. The explain-dialog texts and the show flag come from the
 * caller.
 */
final class CameraPermissionHelper extends GrantHelper {
    final Activity val$act;
    final String val$agreeDialogContent;
    final String val$agreeDialogContentClose;
    final String val$agreeDialogContentSet;
    final boolean val$agreeDialogIfShow;
    final String val$agreeDialogTitle;
    final SsjjFNListener val$listener;
    final SsjjFNParams val$params;

    CameraPermissionHelper(Activity activity, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener, boolean z, String str, String str2, String str3, String str4) {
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
     * Camera capture starts only after the grant. One fresh data object is shared with the pick
     * callback and filled on the result.
     */
    public void onGranted(String[] pers) {
        // The caller's outputPath is passed through transformPathToLegal before it reaches the
        // picker, and the log shows the transformed path.
        String outputPath = FNFilePathUtils.transformPathToLegal(this.val$act, this.val$params.get("outputPath"));
        LogUtil.i("pickImageFromCamera savePath:" + outputPath);
        SsjjFNParams data = new SsjjFNParams();
        FNImagePicker.getInstance().pickImageFromCamera(this.val$act, outputPath, new CameraPickCallback(this, data));
    }

    /**
     * A denial reports code 2 with empty params, which is the same code a user cancel produces.
     */
    public void onDenied(String[] pers) {
        if (this.val$listener != null) {
            this.val$listener.onCallback(2, "未拥有拍照权限", new SsjjFNParams());
        }
    }
}
