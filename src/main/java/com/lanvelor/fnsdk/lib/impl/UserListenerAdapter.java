/*
 * Turns SsjjFNUserListener events into FNBack calls. Login success and switching user send a fresh
 * FNParam holding the user's uid, name and ext, while cancel, failure and logout send a null
 * param. Logout uses code 5, logout errors 6 and switching user 3, none of which FNCode names.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class UserListenerAdapter implements SsjjFNUserListener {
	final UserApi owner;
	final FNBack back;

	UserListenerAdapter(UserApi userApi, FNBack back) {
		this.owner = userApi;
		this.back = back;
	}

	@Override
	public void onLoginCancel() {
		// back is called without a null check; UserApi builds this adapter only when back is
		// non-null.
		back.onBack(FNCode.CANCEL, "login cancel", null);
	}

	@Override
	public void onLoginFailed(String error) {
		back.onBack(FNCode.FAIL, error, null);
	}

	@Override
	public void onLoginSucceed(SsjjFNUser user) {
		FNParam param = new FNParam();
		// A null user still yields SUCC, with an empty param.
		if (user != null) {
			param.put("uid", user.uid);
			param.put("name", user.name);
			param.put("ext", user.ext);
		}
		back.onBack(FNCode.SUCC, "login succ", param);
	}

	@Override
	public void onLogout() {
		back.onBack(5, "logout succ", null);
	}

	@Override
	public void onLogoutException(String error) {
		back.onBack(6, error, null);
	}

	@Override
	public void onSwitchUser(SsjjFNUser user) {
        FNParam param = new FNParam();
        if (user != null) {
            param.put("uid", user.uid);
            param.put("name", user.name);
            param.put("ext", user.ext);
        }

        back.onBack(3, "switch succ", param);
	}


}
