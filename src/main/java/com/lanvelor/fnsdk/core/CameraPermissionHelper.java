/*
 * Runs the camera-capture flow once the permission outcome is known. The constructor fixes the
 * explain-dialog flag and its texts, and the overrides hand them back unchanged to the GrantHelper
 * base. On grant, the outputPath from params is made legal for the activity, and the image picker
 * starts with a CameraPickCallback that reports the picked path to the listener. On denial, the
 * listener gets code 2 and an empty params object.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

final class CameraPermissionHelper extends GrantHelper {
    final Activity act;
    final String agreeDialogContent;
    final String agreeDialogContentClose;
    final String agreeDialogContentSet;
    final boolean agreeDialogIfShow;
    final String agreeDialogTitle;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    CameraPermissionHelper(Activity activity, SsjjFNParams params, SsjjFNListener listener, boolean agreeDialogIfShow, String agreeDialogTitle, String agreeDialogContent, String agreeDialogContentClose, String agreeDialogContentSet) {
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
        // params must hold an outputPath entry; it goes through FNFilePathUtils before it is
        // logged and before the picker call.
        String outputPath = FNFilePathUtils.transformPathToLegal(this.act, this.params.get("outputPath"));
        LogUtil.i("pickImageFromCamera savePath:" + outputPath);
        // Fresh result holder shared with CameraPickCallback, which writes outputPath into it on
        // success.
        SsjjFNParams data = new SsjjFNParams();
        FNImagePicker.getInstance().pickImageFromCamera(this.act, outputPath, new CameraPickCallback(this, data));
    }

    public void onDenied(String[] pers) {
        // With a null listener the denial is dropped without any report.
        if (this.listener != null) {
            this.listener.onCallback(2, "未拥有拍照权限", new SsjjFNParams());
        }
    }
}
