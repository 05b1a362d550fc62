/*
 * Closes the dialog whose button was clicked, with no toast and no call to any listener.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final DeliverySuccessDialog owner;

	DismissClickListener(DeliverySuccessDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
