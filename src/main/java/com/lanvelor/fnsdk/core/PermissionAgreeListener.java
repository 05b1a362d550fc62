/*
 * Links the permission description dialog to the actual request. When the user agrees, it asks
 * PermissionMgr to check the captured permissions on the activity, and the GrantHelper passed in
 * receives the granted or denied outcome. No other dialog event is handled here.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;
import com.lanvelor.fnsdk.core.util.permission.PermissionDescriptionDialog;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

class PermissionAgreeListener implements PermissionDescriptionDialog.PermissionDescriptionListener {

    final SsjjFNSDK fnSdk;
    final Activity activity;
    final GrantHelper helper;
    final String[] permissions;
    PermissionAgreeListener(SsjjFNSDK fnsdk, Activity act, String[] p, GrantHelper h) {
        fnSdk = fnsdk;
        activity = act;
        permissions = p;
        helper = h;
    }

    @Override
    public void onClickAgree() {
        PermissionMgr.getInstance().checkPermissions(activity, permissions, helper);
    }
}
