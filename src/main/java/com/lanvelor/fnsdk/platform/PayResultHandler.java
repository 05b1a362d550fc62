/*
 * Receives the mock delivery result. On success it reports pay finish through the demo's invoke,
 * passing the product. On failure it posts a toast. It logs the outcome either way.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class PayResultHandler implements FNAdapterDemo.PayResultCallback {
	final MockOrderConfirmClickListener owner;

	PayResultHandler(MockOrderConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPayResult(boolean success, String orderId) {
		LogUtil.i("===========蜂鸟返回值====="
				+ success);
		SsjjFNParams params = new SsjjFNParams();
		// The params are built in both branches but only passed on in the success branch.
		params.putObj("param_pay_productinfo", this.owner.owner.product);

		String result = "";
		if (success) {
			this.owner.owner.demo.invoke(this.owner.owner.activity, "func_logPayFinish", params, null);

			result = "=充值成功通知蜂鸟服务器成功=====";
		} else {
			// runOnUiThread puts the toast on the UI thread, whichever thread delivers the result.
			this.owner.owner.activity.runOnUiThread(new PayFailToastTask(this));
			result = "=充值失败通知蜂鸟服务器失败=====";
		}

		LogUtil.e(result);
	}
}
