/*
 * Adapts picker results to an SsjjFNListener and reuses the caller's sdkParams as the result. A
 * pick writes outputPath into that object and reports code 0, a cancel reports code 2, and a null
 * listener skips both.
 */
package com.lanvelor.fnsdk.core;

final class PickListenerAdapter implements FNImagePicker.FNImagePickerListener {
    final SsjjFNListener listener;
    final SsjjFNParams sdkParams;

    PickListenerAdapter(SsjjFNParams sdkParams, SsjjFNListener listener) {
        this.sdkParams = sdkParams;
        this.listener = listener;
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCallback(2, "用户取消", sdkParams);
        }
    }

    public void onPick(String path) {
        sdkParams.put("outputPath", path);
        if (listener != null) {
            listener.onCallback(0, "成功", sdkParams);
        }
    }
}
