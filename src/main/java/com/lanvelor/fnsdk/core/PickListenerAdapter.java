package com.lanvelor.fnsdk.core;

/**
 * Adapts picker results onto the caller's own params object, which is modified in place.
 */
final class PickListenerAdapter implements FNImagePicker.FNImagePickerListener {
    final SsjjFNListener val$listener;
    final SsjjFNParams val$sdkParams;

    PickListenerAdapter(SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener) {
        val$sdkParams = ssjjFNParams;
        val$listener = ssjjFNListener;
    }

    /**
     * A cancel returns code 2 with the caller's params unchanged.
     */
    public void onCancel() {
        if (val$listener != null) {
            val$listener.onCallback(2, "用户取消", val$sdkParams);
        }
    }

    /**
     * The picked path overwrites any "outputPath" the caller passed in.
     */
    public void onPick(String path) {
        val$sdkParams.put("outputPath", path);
        if (val$listener != null) {
            val$listener.onCallback(0, "成功", val$sdkParams);
        }
    }
}
