/*
 * Handles the OK button of MessageDialogTask's alert by closing the dialog and doing nothing else.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

class MessageOkClickListener implements DialogInterface.OnClickListener {
	final MessageDialogTask owner;

	MessageOkClickListener(MessageDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
