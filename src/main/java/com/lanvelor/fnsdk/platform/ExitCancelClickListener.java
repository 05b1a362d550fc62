/*
 * Handles the exit dialog's cancel button from ExitDialogTask. It closes the dialog and shows a
 * toast unless simple exit mode is on, then calls onCancel.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class ExitCancelClickListener implements DialogInterface.OnClickListener {
	final ExitDialogTask owner;

	ExitCancelClickListener(ExitDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if (!FNAdapterDemo.isSimpleExit(this.owner.demo)) {
			Toast.makeText(this.owner.demo.activity, "取消退出", Toast.LENGTH_SHORT)
					.show();
		}

		// With no exit listener, cancelling only closes the dialog.
		if (this.owner.listener != null)
			this.owner.listener.onCancel();
	}
}
