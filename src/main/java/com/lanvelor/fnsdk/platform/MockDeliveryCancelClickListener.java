/*
 * Handles the mock delivery dialog's cancel button. It closes the dialog and shows a cancellation
 * toast on the given activity, with no callback to any listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

class MockDeliveryCancelClickListener implements DialogInterface.OnClickListener {
	final FNAdapterDemo demo;
	final Activity activity;

	MockDeliveryCancelClickListener(FNAdapterDemo demo, Activity activity) {
		this.demo = demo;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(this.activity, "取消模拟发货", Toast.LENGTH_SHORT).show();
	}
}
