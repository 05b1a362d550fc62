package com.lanvelor.fnsdk.core;

/**
 * Turns the local picker result into listener codes. 0 means picked and 2 means cancelled.
 */
class LocalPickCallback implements FNImagePicker.FNImagePickerListener {
    final LocalPickPermissionHelper this$0;
    final SsjjFNParams val$data;

    LocalPickCallback(LocalPickPermissionHelper this$0, SsjjFNParams ssjjFNParams) {
        this.this$0 = this$0;
        this.val$data = ssjjFNParams;
    }

    /**
     * The picked path is stored as "outputPath" in the shared data before notifying.
     */
    public void onPick(String path) {
        this.val$data.put("outputPath", path);
        if (this.this$0.val$listener != null) {
            this.this$0.val$listener.onCallback(0, "成功", this.val$data);
        }
    }

    /**
     * A cancel reuses the same data, with no "outputPath" unless a pick already set one.
     */
    public void onCancel() {
        if (this.this$0.val$listener != null) {
            this.this$0.val$listener.onCallback(2, "用户取消", this.val$data);
        }
    }
}
