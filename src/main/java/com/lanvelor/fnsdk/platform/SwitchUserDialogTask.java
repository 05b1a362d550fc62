/*
 * Shows the switch-account dialog. It offers a list of accounts from the demo adapter plus fail
 * and cancel buttons that only toast. Picking a list item is handled by
 * SwitchUserItemClickListener using the item's index.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

class SwitchUserDialogTask implements Runnable {
	final FNAdapterDemo demo;
	final Activity activity;

	SwitchUserDialogTask(FNAdapterDemo demo, Activity activity) {
		this.demo = demo;
		this.activity = activity;
	}

	@Override
	public void run() {
		AlertDialog.Builder bs = SsjjFNUtility.getDialogBuilder(this.activity);
		bs.setTitle("切换帐号接口 switchUser();");
		bs.setItems(FNAdapterDemo.getSwitchUserItems(), new SwitchUserItemClickListener(this));
		bs.setNegativeButton("切换失败", new SwitchFailClickListener(this));
		bs.setNeutralButton("切换取消", new SwitchCancelClickListener(this));
		bs.create().show();
	}
}
