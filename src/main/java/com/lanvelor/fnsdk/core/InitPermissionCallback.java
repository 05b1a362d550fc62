/*
 * Turns a permission-check result into a PermissionResultCallback call. Error code 0 becomes
 * onResult(0, true, message), and any other code becomes onResult(-1, false, text) with the
 * original code in the text. If the callback is null, the result is dropped.
 */
package com.lanvelor.fnsdk.core;

/**
 * 检查应用权限回调
 */
class InitPermissionCallback implements SsjjFNListener {

    final SsjjFNSDK fnSdk;
    final SsjjFNSDK.PermissionResultCallback initCallback;

    InitPermissionCallback(SsjjFNSDK fnsdk, SsjjFNSDK.PermissionResultCallback c) {
        fnSdk = fnsdk;
        initCallback = c;
    }

    @Override
    public void onCallback(final int nErrorCode, final String sMsg, SsjjFNParams params) {
        if (nErrorCode == 0) {
            if (initCallback != null) {
                initCallback.onResult(0, true, sMsg);
            }
        } else {
            if (initCallback != null) {
                // Example: error code 3 yields the message "init fail plat permission errCode:3".
                initCallback.onResult(-1, false, "init fail plat permission errCode:" + nErrorCode);
            }
        }
    }
}
