/*
 * Handles the exit dialog's confirm button from ExitDialogTask. It closes the dialog and shows a
 * toast unless simple exit mode is on, then calls onExit.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final ExitDialogTask owner;

	ExitConfirmClickListener(ExitDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if (!FNAdapterDemo.isSimpleExit(this.owner.demo)) {
			Toast.makeText(this.owner.demo.activity, "确定退出", Toast.LENGTH_SHORT)
					.show();
		}

		// A null exit listener leaves confirmation with no effect beyond the dialog.
		if (this.owner.listener != null) {
			this.owner.listener.onExit();
		}
	}
}
