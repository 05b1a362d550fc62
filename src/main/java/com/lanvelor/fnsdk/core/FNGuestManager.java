package com.lanvelor.fnsdk.core;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Guest login: a temp-login result that carries a guest uid logs that guest in.
 */
class FNGuestManager {

    /**
     * Returns false, so that the caller falls back to the normal login, when the result has no
     * guest uid or nobody listens.
     */
    boolean handleLoginResult(SsjjFNParams params, SsjjFNUserListener userListener) {
        String uid = params.get(SsjjFNTempManager.KEY_TEMP_UID);
        if (TextUtils.isEmpty(uid) || userListener == null) {
            return false;
        }
        SsjjFNUser user = new SsjjFNUser();
        user.uid = uid;
        user.name = params.get(SsjjFNTempManager.KEY_TEMP_NAME, "");
        userListener.onLoginSucceed(user);
        return true;
    }
}
