/*
 * Finishes the phone-permission step. Whatever the request result, it continues init through
 * initAfterPermission using the step's SDK, activity and init listener.
 */
package com.lanvelor.fnsdk.core;

class PhonePermissionResultCallback implements SsjjFNListener {

    final PhonePermissionStep parent;
    PhonePermissionResultCallback(PhonePermissionStep step) {
        parent = step;
    }

    @Override
    public void onCallback(final int nError, final String sMsg, SsjjFNParams params) {
        parent.fnSdk.initAfterPermission(parent.activity, parent.initListener);
    }
}
