/*
 * Carries the crop result back to the CropPermissionHelper's listener. A pick stores the path
 * under outputPath and reports code 0, a cancel reports code 2, and a null listener skips both.
 */
package com.lanvelor.fnsdk.core;

class CropPickCallback implements FNImagePicker.FNImagePickerListener {
    final CropPermissionHelper helper;
    final SsjjFNParams data;

    CropPickCallback(CropPermissionHelper helper, SsjjFNParams data) {
        this.helper = helper;
        this.data = data;
    }

    public void onPick(String path) {
        this.data.put("outputPath", path);
        if (this.helper.listener != null) {
            this.helper.listener.onCallback(0, "成功", this.data);
        }
    }

    public void onCancel() {
        if (this.helper.listener != null) {
            this.helper.listener.onCallback(2, "用户取消", this.data);
        }
    }
}
