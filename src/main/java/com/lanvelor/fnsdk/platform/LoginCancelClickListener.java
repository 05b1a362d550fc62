/*
 * Handles the login dialog's cancel button. It closes the dialog, shows a toast, then calls
 * onLoginCancel on the adapter's user listener if one is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class LoginCancelClickListener implements DialogInterface.OnClickListener {
	final LoginChooserDialog owner;

	LoginCancelClickListener(LoginChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "登录取消", Toast.LENGTH_SHORT).show();

		if (FNAdapterDemo.getUserListener(this.owner.adapter) != null) {
			FNAdapterDemo.getUserListener(this.owner.adapter).onLoginCancel();
		}
	}
}
