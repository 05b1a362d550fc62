/*
 * Carries the picker's result back to the CameraPermissionHelper's listener. A pick stores the
 * path under outputPath in the shared data and reports code 0, a cancel reports code 2, and both
 * are skipped when the listener is null.
 */
package com.lanvelor.fnsdk.core;

class CameraPickCallback implements FNImagePicker.FNImagePickerListener {
    final CameraPermissionHelper helper;
    final SsjjFNParams data;

    CameraPickCallback(CameraPermissionHelper helper, SsjjFNParams data) {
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
