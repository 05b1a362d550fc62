/*
 * This is the second step of the init permission chain. On agreement it asks the SDK to show the
 * privacy tip with the original activity and listener. Otherwise it reports a failure to the
 * listener, if one is set.
 */
package com.lanvelor.fnsdk.core;

class Plat3rdInitCallback implements SsjjFNSDK.PermissionResultCallback {
    final PlatPermissionCallback parentTask;

    Plat3rdInitCallback(PlatPermissionCallback parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onResult(int requestCode, boolean isAgree, String desc) {
        if (isAgree) {
            this.parentTask.task.sdk.showPrivacyTip(this.parentTask.task.activity, this.parentTask.task.listener);
            return;
        }
        PlatPermissionCallback platPermissionCallback = this.parentTask;
        if (platPermissionCallback.task.listener != null) {
            this.parentTask.task.listener.onFailed("init fail plat init3rdPlatBeforeFN fail");
        }
    }
}
