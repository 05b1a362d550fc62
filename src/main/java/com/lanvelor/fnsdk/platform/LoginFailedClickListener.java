/*
 * Handles the login dialog's failure button. It closes the dialog, shows a toast, then reports
 * onLoginFailed to the adapter's user listener if one is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class LoginFailedClickListener implements DialogInterface.OnClickListener {
	final LoginChooserDialog owner;

	LoginFailedClickListener(LoginChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "登录失败", Toast.LENGTH_SHORT).show();

		if (FNAdapterDemo.getUserListener(this.owner.adapter) != null) {
			// The listener receives the same fixed text that the toast shows.
			FNAdapterDemo.getUserListener(this.owner.adapter).onLoginFailed("登录失败");
		}
	}
}
