package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/**
 * User session callback: login success, failure with message, cancel, user switch, logout and
 * logout failure with message.
 */
public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNUser user);
    void onLoginFailed(String error);
    void onLoginCancel();
    void onSwitchUser(SsjjFNUser user);
    void onLogout();
    void onLogoutException(String error);
}
