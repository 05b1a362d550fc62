/*
 * Handles the switch dialog's negative button. It closes the dialog and shows a toast, with no
 * listener callback.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class SwitchFailClickListener implements DialogInterface.OnClickListener {
	final SwitchUserDialogTask owner;

	SwitchFailClickListener(SwitchUserDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "切换失败执行，无回调", Toast.LENGTH_SHORT).show();
	}
}
