/*
 * This is the first step of the init permission chain. On agreement it runs the third-party check
 * named init3rdPlatBeforeFN with a Plat3rdInitCallback. Otherwise it reports a failure to the
 * listener when one is present.
 */
package com.lanvelor.fnsdk.core;

class PlatPermissionCallback implements SsjjFNSDK.PermissionResultCallback {
    final SdkInitTask task;

    PlatPermissionCallback(SdkInitTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int requestCode, boolean isAgree, String desc) {
        if (isAgree) {
            this.task.sdk.checkThirdPlatPermission(this.task.activity, "init3rdPlatBeforeFN", new Plat3rdInitCallback(this));
            return;
        }
        if (this.task.listener != null) {
            this.task.listener.onFailed("init fail plat check3rdPlatPermission no succ or disagree");
        }
    }
}
