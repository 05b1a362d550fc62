/*
 * Lets callers show or close any privacy popup style in the same way.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

/**
 * 隐私弹窗的显示与关闭
 */
public interface UserPrivacyShowInterface {
    void show();

    void dismiss();
}
