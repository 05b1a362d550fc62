/*
 * Handles the login dialog's success button for the user given at construction. It closes the
 * dialog, shows a toast, stores the user's uid in the adapter and passes the user to
 * onLoginSucceed.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class LoginSucceedClickListener implements DialogInterface.OnClickListener {
	final LoginChooserDialog owner;
	final SsjjFNUser user;

	LoginSucceedClickListener(LoginChooserDialog owner, SsjjFNUser user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "登录成功", Toast.LENGTH_SHORT).show();
		// The uid is stored before the listener runs, so the adapter already holds it during
		// onLoginSucceed.
		FNAdapterDemo.setUid(this.owner.adapter, this.user.uid);

		if (FNAdapterDemo.getUserListener(this.owner.adapter) != null) {
			FNAdapterDemo.getUserListener(this.owner.adapter).onLoginSucceed(this.user);
		}
	}
}
