package com.lanvelor.fnsdk.core;

/**
 * Turns the camera picker result into listener codes. 0 means picked and 2 means cancelled.
 */
class CameraPickCallback implements FNImagePicker.FNImagePickerListener {
    final CameraPermissionHelper this$0;
    final SsjjFNParams val$data;

    CameraPickCallback(CameraPermissionHelper this$0, SsjjFNParams ssjjFNParams) {
        this.this$0 = this$0;
        this.val$data = ssjjFNParams;
    }

    public void onPick(String path) {
        // The picked path overwrites "outputPath" in the shared data before the listener sees it.
        this.val$data.put("outputPath", path);
        if (this.this$0.val$listener != null) {
            this.this$0.val$listener.onCallback(0, "成功", this.val$data);
        }
    }

    /**
     * A cancel sends the same data object, which has no "outputPath" unless an earlier pick filled
     * it.
     */
    public void onCancel() {
        if (this.this$0.val$listener != null) {
            this.this$0.val$listener.onCallback(2, "用户取消", this.val$data);
        }
    }
}
