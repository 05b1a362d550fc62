package com.lanvelor.fnsdk.core;

/**
 * Turns the crop picker result into listener codes. 0 means picked and 2 means cancelled.
 */
class CropPickCallback implements FNImagePicker.FNImagePickerListener {
    final CropPermissionHelper this$0;
    final SsjjFNParams val$data;

    CropPickCallback(CropPermissionHelper this$0, SsjjFNParams ssjjFNParams) {
        this.this$0 = this$0;
        this.val$data = ssjjFNParams;
    }

    public void onPick(String path) {
        // The cropped image path is stored as "outputPath" before notifying.
        this.val$data.put("outputPath", path);
        if (this.this$0.val$listener != null) {
            this.this$0.val$listener.onCallback(0, "成功", this.val$data);
        }
    }

    /**
     * A cancel sends the same data, with no "outputPath" unless a pick already set one.
     */
    public void onCancel() {
        if (this.this$0.val$listener != null) {
            this.this$0.val$listener.onCallback(2, "用户取消", this.val$data);
        }
    }
}
