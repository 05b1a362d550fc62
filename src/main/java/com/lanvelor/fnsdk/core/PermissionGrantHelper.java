/*
 * Supplies the texts and outcome handling for a permission request. The rationale dialog uses a
 * fixed Chinese title and fixed button labels. The constructor flag decides whether the custom
 * request dialog is shown. Granted and denied outcomes are both forwarded to the listener, each
 * with code 0.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

class PermissionGrantHelper extends GrantHelper {

    final SsjjFNSDK fnSdk;
    final SsjjFNListener listener;
    final boolean showCustomDialog;
    PermissionGrantHelper(SsjjFNSDK fnsdk, SsjjFNListener l, boolean show) {
        fnSdk = fnsdk;
        listener = l;
        showCustomDialog = show;
    }

    @Override
    public boolean needShowCustomRequestDialog() {
        return showCustomDialog;
    }

    @Override
    public String rationalTitle(String[] permissions) {
        return "温馨提示";
    }

    @Override
    public String rationalPositiveBtnText() {
        return "我再想想";
    }

    @Override
    public String rationalNegativeBtnText() {
        return "我要禁止";
    }

    @Override
    public void onGranted(String[] permissions) {
        LogUtil.i("onGranted permission");

        if (listener != null) {
            listener.onCallback(0, "onGranted permission", new SsjjFNParams());
        }
    }

    @Override
    public void onDenied(String[] deniedPermission) {
        LogUtil.i("onDenied permission");

        // The error code does not signal denial, since it is 0 for grants too. Callers tell the
        // cases apart by the deniedPermissions entry, which holds the denied permission array.
        SsjjFNParams params = new SsjjFNParams();
        params.putObj("deniedPermissions", deniedPermission);
        if (listener != null) {
            listener.onCallback(0, "onDenied permission ", params);
        }
    }
}
