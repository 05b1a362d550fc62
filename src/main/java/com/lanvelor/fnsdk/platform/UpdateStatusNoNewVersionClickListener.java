/*
 * Handles the checkAndUpdateVersion dialog's positive button. It closes the dialog and calls
 * onNotNewVersion when a listener is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

class UpdateStatusNoNewVersionClickListener implements DialogInterface.OnClickListener {
	final UpdateStatusDialogTask owner;

	UpdateStatusNoNewVersionClickListener(UpdateStatusDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (this.owner.listener != null)
			this.owner.listener.onNotNewVersion();
	}
}
