/*
 * Runs once the mock order dialog is shown and replaces its positive button's click handler with
 * MockOrderConfirmClickListener. The fields hold the dialog, both inputs, the product and the
 * activity. The confirm handler, PayResultHandler and PayFailToastTask reach these through this
 * object.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;

class MockOrderDialogShowListener implements
		DialogInterface.OnShowListener {
	final FNAdapterDemo demo;
	final AlertDialog dialog;
	final EditText firstInput;
	final EditText secondInput;
	final SsjjFNProduct product;
	final Activity activity;

	MockOrderDialogShowListener(FNAdapterDemo demo, AlertDialog dialog,
			EditText firstInput, EditText secondInput, SsjjFNProduct product,
			Activity activity) {
		this.demo = demo;
		this.dialog = dialog;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.product = product;
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Replace the positive button's handler so the dialog stays open on invalid input
		Button confirmBtn = this.dialog.getButton(-1);
		// The swap has to wait for onShow because the dialog's buttons exist only after it is
		// shown. A View listener also avoids the automatic dismiss that follows a DialogInterface
		// button listener.
		confirmBtn.setOnClickListener(new MockOrderConfirmClickListener(this));
	}
}
