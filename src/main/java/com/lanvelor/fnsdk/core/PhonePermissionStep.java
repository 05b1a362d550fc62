/*
 * Init step that requests READ_PHONE_STATE before continuing, but only below API level 29; on
 * newer devices it continues at once. Either way, init resumes through initAfterPermission, either
 * directly or through PhonePermissionResultCallback once the request finishes.
 */
package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * 检查读取手机权限
 */
class PhonePermissionStep implements SsjjFNListener {

    final SsjjFNSDK fnSdk;
    final Activity activity;
    final UerPrivacyEntry entry;
    final SsjjFNInitListener initListener;

    PhonePermissionStep(SsjjFNSDK fnsdk, Activity act, UerPrivacyEntry ep, SsjjFNInitListener il) {
        fnSdk = fnsdk;
        activity = act;
        entry = ep;
        initListener = il;
    }

    @Override
    public void onCallback(final int nErrorCode, final String sMsg, SsjjFNParams params) {
        // 仅在 Android 10 以下申请 READ_PHONE_STATE
        if (Build.VERSION.SDK_INT < 29) {
            // The privacy entry is passed along to requestPermissions. The result callback ignores
            // grant or denial, so init proceeds in both cases.
            fnSdk.requestPermissions(activity, new String[] {Manifest.permission.READ_PHONE_STATE}, entry, true,
                    new PhonePermissionResultCallback(this));
        } else {
            fnSdk.initAfterPermission(activity, initListener);
        }
    }
}
