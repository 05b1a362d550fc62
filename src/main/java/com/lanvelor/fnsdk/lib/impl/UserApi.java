/*
 * Forwards user actions to the SsjjFNSDK instance: login, logout, switching user, passing OAuth
 * data and registering a login-state listener. Each uses an Activity taken from the param, or
 * FNSDK's current one. login reports SUCC as soon as its call returns. logout and switchUser
 * report SUCC or FAIL by asking SsjjFNSDK whether the function is supported. The events that
 * follow a login reach the caller through the listener set by setCallbackLoginState.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class UserApi extends ApiClass {

    public void login(FNParam param, FNBack back) {
        // The Activity may be null when neither the param nor FNSDK holds one; it is passed on as
        // is.
        Activity a = FNSDK.getActivity(param);
        SsjjFNSDK.getInstance().login(a);
        if (back != null) {
            back.onBack(FNCode.SUCC, "succ", param);
        }
    }

    public void logout(FNParam param, FNBack back) {
        Activity a = FNSDK.getActivity(param);
        SsjjFNSDK.getInstance().logout(a);
        // Support is checked only after logout has been called, so the call is always attempted;
        // the callback tells the caller which case applied.
        boolean isSurportLogout = SsjjFNSDK.getInstance().isSurportFunc(
                "logout");
        if (back != null) {
            back.onBack(isSurportLogout ? FNCode.SUCC
                            : FNCode.FAIL,
                    isSurportLogout ? "succ" : "not support", param);
        }

    }

    public void switchUser(FNParam param, FNBack back) {
        Activity a = FNSDK.getActivity(param);
        SsjjFNSDK.getInstance().switchUser(a);
        boolean isSurportSwitchUser = SsjjFNSDK.getInstance().isSurportFunc(
                "switchUser");
        if (back != null) {
            back.onBack(isSurportSwitchUser ? FNCode.SUCC
                            : FNCode.FAIL,
                    isSurportSwitchUser ? "succ" : "not support", param);
        }
    }

    public void setOauthData(FNParam param, FNBack back) {
        Activity a = FNSDK.getActivity(param);
        // OAuth data is looked up under "data", then "oauthData", then "oauth"; the first non-null
        // value wins, and the result can still be null.
        String oauth = param.get("data");
        if (oauth == null) {
            oauth = param.get("oauthData");
        }
        if (oauth == null) {
            oauth = param.get("oauth");
        }
        SsjjFNSDK.getInstance().setOauthData(a, oauth);
    }

    public void setCallbackLoginState(final FNParam param, final FNBack back) {
        SsjjFNSDK s = SsjjFNSDK.getInstance();

        // A null back clears the listener; otherwise each call installs a new adapter wrapping
        // back.
        if (back == null) {
            s.setUserListener(null);
        } else {
            s.setUserListener(new UserListenerAdapter(this, back));
        }

    }



}
