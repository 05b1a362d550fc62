package com.welvaren.sdk.grant;

/**
 * Each checked permission normally gets one of these calls, either at once or later through
 * GrantActivity.
 */
public interface GrantCallback {
    /**
     * Already granted.
     *
     * @param permission name.
     */
    public void onGranted(String permission);

    /**
     * User denied the permission.
     *
     * @param permission name.
     */
    public void onGrantDeny(String permission);

    /**
     * Permission not supported.
     *
     * @param permission name.
     */
    public void onGrantNoSupport(String permission);
}
