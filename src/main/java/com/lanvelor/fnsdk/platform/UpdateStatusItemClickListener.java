/*
 * Calls the update listener method chosen from the checkAndUpdateVersion dialog, after closing the
 * dialog.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

class UpdateStatusItemClickListener implements DialogInterface.OnClickListener {
	final UpdateStatusDialogTask owner;

	UpdateStatusItemClickListener(UpdateStatusDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A missing listener turns every choice into a plain dismiss.
		if (this.owner.listener == null) {
			return;
		}

		// Positions follow the dialog's entry order. For example, the fifth entry, at index 4,
		// calls onCheckVersionFailure.
		switch (which) {
		case 0:
			this.owner.listener.onCancelForceUpdate();
			break;
		case 1:
			this.owner.listener.onCancelNormalUpdate();
			break;
		case 2:
			this.owner.listener.onForceUpdateLoading();
			break;
		case 3:
			this.owner.listener.onNormalUpdateLoading();
			break;
		case 4:
			this.owner.listener.onCheckVersionFailure();
			break;
		case 5:
			this.owner.listener.onNetWorkError();
			break;
		case 6:
			// The exception entry passes an empty message to onException.
			this.owner.listener.onException("");
			break;
		case 7:
			this.owner.listener.onNotSDCard();
			break;
		case 9:
			this.owner.listener.onNotNewVersion();
			break;
		default:
			break;
		}
	}
}
