/*
 * Shows the checkAndUpdateVersion test dialog, whose eight entries are each labelled with the
 * listener method they trigger, plus a no-new-version button. UpdateStatusItemClickListener turns
 * the picked position into that call.
 */
package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateStatusDialogTask implements Runnable {
	final FNAdapterDemo demo;
	final SsjjFNUpdateListener listener;

	UpdateStatusDialogTask(FNAdapterDemo demo, SsjjFNUpdateListener listener) {
		this.demo = demo;
		this.listener = listener;
	}

	@Override
	public void run() {
		AlertDialog.Builder bs = SsjjFNUtility.getDialogBuilder(this.demo.activity);

		bs.setTitle("更新接口 checkAndUpdateVersion();");
		// An entry's position selects the method in UpdateStatusItemClickListener's switch, so the
		// entries must stay in step with its cases.
		String[] items = new String[] { "onCancelForceUpdate 取消强制更新",
				"onCancelNormalUpdate 取消非强制更新", "onForceUpdateLoading 正在强制更新",
				"onNormalUpdateLoading 正在非强制更新", "onCheckVersionFailure 检查更新失败",
				"onNetWorkError 网络错误", "onException 更新异常", "onNotSDCard 无SD卡" };
		bs.setPositiveButton("onNotNewVersion 无新版本", new UpdateStatusNoNewVersionClickListener(this));
		bs.setItems(items, new UpdateStatusItemClickListener(this));
		bs.create().show();
	}
}
