/*
 * Handles the pay dialog's positive button. It closes the dialog, shows a success toast and passes
 * the product to handlePaySucceed before calling onSucceed.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class PaySuccessClickListener implements DialogInterface.OnClickListener {
	final PayDialogTask owner;

	PaySuccessClickListener(PayDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.owner.activity, "充值成功", Toast.LENGTH_SHORT).show();
		FNAdapterDemo.handlePaySucceed(this.owner.demo, this.owner.product);
		if (this.owner.listener != null) {
			this.owner.listener.onSucceed();
		}
	}
}
