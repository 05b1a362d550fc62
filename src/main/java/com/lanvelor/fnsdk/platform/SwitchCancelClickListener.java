/*
 * Handles the switch dialog's neutral button. It closes the dialog and shows a toast, and no
 * listener is notified.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class SwitchCancelClickListener implements DialogInterface.OnClickListener {
	final SwitchUserDialogTask owner;

	SwitchCancelClickListener(SwitchUserDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "切换取消执行，无回调", Toast.LENGTH_SHORT).show();
	}
}
