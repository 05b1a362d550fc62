/*
 * Click handler for the mock order dialog's confirm button, reading both text fields held by
 * MockOrderDialogShowListener.
 */
package com.lanvelor.fnsdk.platform;

import android.view.View;

class MockOrderConfirmClickListener implements View.OnClickListener {
	final MockOrderDialogShowListener owner;

	MockOrderConfirmClickListener(
			MockOrderDialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// On invalid input nothing happens here, so the dialog stays open for correction. Only
		// valid input closes it, saves both fields and requests mock delivery, with
		// PayResultHandler receiving the result.
		if (!FNAdapterDemo.isInputInvalid(this.owner.demo, this.owner.firstInput
				.getText().toString(), this.owner.secondInput
				.getText().toString())) {
			this.owner.dialog.dismiss();

			FNAdapterDemo.saveInput(this.owner.demo, this.owner.firstInput
					.getText().toString(), this.owner.secondInput
					.getText().toString());
			FNAdapterDemo.requestMockDelivery(
					this.owner.demo,
					this.owner.product,
					this.owner.firstInput.getText()
							.toString(),
					this.owner.secondInput.getText()
							.toString(),
					new PayResultHandler(this));
		}
	}
}
