/*
 * Shows a one-button alert with a title and message given by the caller. It uses the demo's
 * activity and a plain AlertDialog.Builder, and its OK button only closes it.
 */
package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;

class MessageDialogTask implements Runnable {
	final FNAdapterDemo demo;
	final String title;
	final String message;

	MessageDialogTask(FNAdapterDemo demo, String title, String message) {
		this.demo = demo;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(this.demo.activity)
				.setTitle(this.title).setMessage(this.message)
				.setPositiveButton("确定", new MessageOkClickListener(this)).show();
	}
}
