package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

/**
 * Permission step before cropping. Crop options are read from the caller's params only after the
 * grant.
 */
final class CropPermissionHelper extends GrantHelper {
    final Activity val$act;
    final String val$agreeDialogContent;
    final String val$agreeDialogContentClose;
    final String val$agreeDialogContentSet;
    final boolean val$agreeDialogIfShow;
    final String val$agreeDialogTitle;
    final SsjjFNListener val$listener;
    final SsjjFNParams val$params;

    CropPermissionHelper(SsjjFNParams ssjjFNParams, Activity activity, SsjjFNListener ssjjFNListener, boolean z, String str, String str2, String str3, String str4) {
        this.val$params = ssjjFNParams;
        this.val$act = activity;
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
     * inputPath is passed through as given. Only outputPath goes through transformPathToLegal.
     */
    public void onGranted(String[] pers) {
        String inputPath = this.val$params.get("inputPath");
        String outputPath = FNFilePathUtils.transformPathToLegal(this.val$act, this.val$params.get("outputPath"));
        FNImagePicker.CropOption cropOption = new FNImagePicker.CropOption();
        cropOption.crop = ApiDispatcher.getBooleanParam(this.val$params, "crop");
        // A missing aspect or output size becomes 0. For example, params with only "aspectW"=1
        // give aspectX=1 and aspectY=0.
        cropOption.aspectX = ApiDispatcher.getIntParam(this.val$params, "aspectW", 0);
        cropOption.aspectY = ApiDispatcher.getIntParam(this.val$params, "aspectH", 0);
        cropOption.outputX = ApiDispatcher.getIntParam(this.val$params, "outputW", 0);
        cropOption.outputY = ApiDispatcher.getIntParam(this.val$params, "outputH", 0);
        cropOption.isLimitXY = ApiDispatcher.getBooleanParam(this.val$params, "isLimitXY");
        SsjjFNParams data = new SsjjFNParams();
        // The fresh data object is filled by the callback with the cropped path.
        FNImagePicker.getInstance().pickImageFromCrop(this.val$act, inputPath, outputPath, cropOption, new CropPickCallback(this, data));
    }

    /**
     * A denial reports code 2 with empty params, the same code as a cancelled crop.
     */
    public void onDenied(String[] pers) {
        if (this.val$listener != null) {
            this.val$listener.onCallback(2, "未授权存储权限", new SsjjFNParams());
        }
    }
}
