/*
 * Shows the checkUpdate test dialog with eleven list entries and a no-new-version button.
 * UpdateItemClickListener and UpdateNoNewVersionClickListener turn each choice into a numeric
 * onCallback on the stored listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

class UpdateCheckDialogTask implements Runnable {
	final FNAdapterDemo demo;
	final SsjjFNListener listener;

	UpdateCheckDialogTask(FNAdapterDemo demo, SsjjFNListener listener) {
		this.demo = demo;
		this.listener = listener;
	}

	@Override
	public void run() {
		AlertDialog.Builder bs = SsjjFNUtility.getDialogBuilder(this.demo.activity);
		bs.setTitle("更新接口 checkUpdate;");
		// Entry order matters because UpdateItemClickListener maps each position to a code, and
		// inserting an entry would shift every later mapping.
		String[] items = new String[] { "取消强更（必接）", "取消非强更（非必接）", "下载成功，更新成功（非必接）",
				"检查新版本失败！（非必接）", "下载过程中失败！（非必接）", "下载过程失败后，再次下载。（非必接）",
				"下载成功后，apk解析失败!（非必接）", "弹出非强更页面（非必接）", "弹出强更页面（非必接）",
				"点击下载按钮，开始非强更下载（非必接）", "点击下载按钮，开始强更下载（非必接）" };
		bs.setPositiveButton("onNotNewVersion 无新版本", new UpdateNoNewVersionClickListener(this));
		bs.setItems(items, new UpdateItemClickListener(this));
		bs.create().show();
	}
}
