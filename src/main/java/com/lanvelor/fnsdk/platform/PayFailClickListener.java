/*
 * Handles the pay dialog's negative button. It closes the dialog, shows a failure toast and calls
 * onFailed with an empty message when a listener is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class PayFailClickListener implements DialogInterface.OnClickListener {
	final PayDialogTask owner;

	PayFailClickListener(PayDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "充值失败", Toast.LENGTH_SHORT).show();
		if (this.owner.listener != null) {
			this.owner.listener.onFailed("");
		}
	}
}
