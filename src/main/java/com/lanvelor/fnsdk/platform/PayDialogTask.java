/*
 * Shows a dialog for a pay request that lets the tester pick success, failure or cancellation. If
 * the demo adapter reports the product as already handled, nothing is shown and no listener is
 * called. Each button handler keeps this task to reach the activity, the product and the pay
 * listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

class PayDialogTask implements Runnable {
	final FNAdapterDemo demo;
	final SsjjFNProduct product;
	final Activity activity;
	final SsjjFNPayListener listener;

	PayDialogTask(FNAdapterDemo demo, SsjjFNProduct product, Activity activity, SsjjFNPayListener listener) {
		this.demo = demo;
		this.product = product;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!FNAdapterDemo.isPayHandled(this.demo, this.product)) {
			AlertDialog.Builder bs = SsjjFNUtility.getDialogBuilder(this.activity);
			bs.setTitle("充值接口 pay();");
			// Concatenation turns the product into its toString text, or into "null" when the
			// product is null.
			String message = "" + this.product;
			// Drop a leading line break from the product description
			bs.setMessage(message.charAt(0) == 10 ? message.substring(1) : message);
			bs.setPositiveButton("充值成功", new PaySuccessClickListener(this));
			bs.setNegativeButton("充值失败", new PayFailClickListener(this));
			bs.setNeutralButton("充值取消", new PayCancelClickListener(this));
			bs.create().show();
		}
	}
}
