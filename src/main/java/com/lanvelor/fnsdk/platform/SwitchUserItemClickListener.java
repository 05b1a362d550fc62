/*
 * Handles an account picked in the switch dialog, creating and storing that user and telling the
 * user listener.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class SwitchUserItemClickListener implements DialogInterface.OnClickListener {
	final SwitchUserDialogTask owner;

	SwitchUserItemClickListener(SwitchUserDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "切换帐号并登录成功", Toast.LENGTH_SHORT).show();
		// The clicked index selects the account, so getSwitchUserItems and createUser must agree
		// on order. The uid is stored before onSwitchUser, so the adapter already holds the new
		// account when the listener runs.
		SsjjFNUser user = FNAdapterDemo.createUser(this.owner.demo, this.owner.activity,
				which);
		FNAdapterDemo.setUid(this.owner.demo, user.uid);

		if (FNAdapterDemo.getUserListener(this.owner.demo) != null) {
			FNAdapterDemo.getUserListener(this.owner.demo).onSwitchUser(user);
		}
	}
}
