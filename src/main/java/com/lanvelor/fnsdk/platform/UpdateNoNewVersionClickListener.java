/*
 * Handles the checkUpdate dialog's no-new-version button. It closes the dialog and sends code 1
 * with an empty message and params to the listener if one is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.SsjjFNParams;

class UpdateNoNewVersionClickListener implements DialogInterface.OnClickListener {
	final UpdateCheckDialogTask owner;

	UpdateNoNewVersionClickListener(UpdateCheckDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (this.owner.listener != null)
			this.owner.listener.onCallback(1, "", new SsjjFNParams());
	}
}
