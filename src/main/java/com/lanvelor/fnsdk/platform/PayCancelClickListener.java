/*
 * Handles the pay dialog's neutral button. It closes the dialog, shows a cancellation toast and
 * calls onCancel on the pay listener when one is set.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class PayCancelClickListener implements DialogInterface.OnClickListener {
	final PayDialogTask owner;

	PayCancelClickListener(PayDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "充值取消", Toast.LENGTH_SHORT).show();
		if (this.owner.listener != null) {
			this.owner.listener.onCancel();
		}
	}
}
