/*
 * Runs the crop flow after the permission outcome, in the same shape as the camera helper. The
 * constructor fixes the explain-dialog flag and its texts, and the overrides return them as given.
 * On grant, it reads the input path, the legalised output path and the crop settings from params
 * into a CropOption, then starts the picker's crop with a CropPickCallback that reports the
 * cropped path. On denial, the listener gets code 2 with a storage-permission message and empty
 * params.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

final class CropPermissionHelper extends GrantHelper {
    final Activity act;
    final String agreeDialogContent;
    final String agreeDialogContentClose;
    final String agreeDialogContentSet;
    final boolean agreeDialogIfShow;
    final String agreeDialogTitle;
    final SsjjFNListener listener;
    final SsjjFNParams params;

    CropPermissionHelper(SsjjFNParams params, Activity activity, SsjjFNListener listener, boolean agreeDialogIfShow, String agreeDialogTitle, String agreeDialogContent, String agreeDialogContentClose, String agreeDialogContentSet) {
        this.params = params;
        this.act = activity;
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
        // inputPath is passed on exactly as given, while outputPath is first made legal for the
        // activity.
        String inputPath = this.params.get("inputPath");
        String outputPath = FNFilePathUtils.transformPathToLegal(this.act, this.params.get("outputPath"));
        FNImagePicker.CropOption cropOption = new FNImagePicker.CropOption();
        cropOption.crop = ApiDispatcher.getBooleanParam(this.params, "crop");
        // Missing size keys default to 0; for example aspectW=16, aspectH=9 with no outputW or
        // outputH gives aspectX 16, aspectY 9 and leaves outputX and outputY at 0.
        cropOption.aspectX = ApiDispatcher.getIntParam(this.params, "aspectW", 0);
        cropOption.aspectY = ApiDispatcher.getIntParam(this.params, "aspectH", 0);
        cropOption.outputX = ApiDispatcher.getIntParam(this.params, "outputW", 0);
        cropOption.outputY = ApiDispatcher.getIntParam(this.params, "outputH", 0);
        cropOption.isLimitXY = ApiDispatcher.getBooleanParam(this.params, "isLimitXY");
        // Empty result holder that CropPickCallback fills with outputPath before reporting.
        SsjjFNParams data = new SsjjFNParams();
        FNImagePicker.getInstance().pickImageFromCrop(this.act, inputPath, outputPath, cropOption, new CropPickCallback(this, data));
    }

    public void onDenied(String[] pers) {
        // With a null listener the denial is not reported.
        if (this.listener != null) {
            this.listener.onCallback(2, "未授权存储权限", new SsjjFNParams());
        }
    }
}
