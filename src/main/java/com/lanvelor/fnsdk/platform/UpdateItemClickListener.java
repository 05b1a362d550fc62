/*
 * Turns the picked checkUpdate list position into an onCallback code with an empty message and
 * fresh params, after closing the dialog.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.SsjjFNParams;

class UpdateItemClickListener implements DialogInterface.OnClickListener {
	final UpdateCheckDialogTask owner;

	UpdateItemClickListener(UpdateCheckDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With no listener, a click only closes the dialog.
		if (this.owner.listener == null) {
			return;
		}

		// Positions map to codes one by one. For example, the first entry at index 0 sends 8,
		// index 3 sends -1 and index 10 sends 6. An index outside 0 to 10 sends nothing.
		switch (which) {
		case 0:
			this.owner.listener
					.onCallback(8, "", new SsjjFNParams());
			break;
		case 1:
			this.owner.listener
					.onCallback(7, "", new SsjjFNParams());
			break;
		case 2:
			this.owner.listener
					.onCallback(10, "", new SsjjFNParams());
			break;
		case 3:
			this.owner.listener
					.onCallback(-1, "", new SsjjFNParams());
			break;
		case 4:
			this.owner.listener
					.onCallback(-6, "", new SsjjFNParams());
			break;
		case 5:
			this.owner.listener
					.onCallback(9, "", new SsjjFNParams());
			break;
		case 6:
			this.owner.listener
					.onCallback(-7, "", new SsjjFNParams());
			break;
		case 7:
			this.owner.listener
					.onCallback(3, "", new SsjjFNParams());
			break;
		case 8:
			this.owner.listener
					.onCallback(4, "", new SsjjFNParams());
			break;
		case 9:
			this.owner.listener
					.onCallback(5, "", new SsjjFNParams());
			break;
		case 10:
			this.owner.listener
					.onCallback(6, "", new SsjjFNParams());
		}
	}
}
