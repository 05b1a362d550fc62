/*
 * Shows the pay failure toast on the activity reached through PayResultHandler, its confirm
 * listener and that listener's show listener.
 */
package com.lanvelor.fnsdk.platform;

import android.widget.Toast;

class PayFailToastTask implements Runnable {
	final PayResultHandler owner;

	PayFailToastTask(PayResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(this.owner.owner.owner.activity, "充值失败。通知蜂鸟服务器失败", Toast.LENGTH_SHORT).show();
	}
}
