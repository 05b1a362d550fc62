/*
 * Runnable that sends callback code 1, with an empty message and empty params, to
 * UpdateCheckDialogTask's listener if one is set.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNParams;

class NotifyCallbackTask implements Runnable {
	final UpdateCheckDialogTask owner;

	NotifyCallbackTask(UpdateCheckDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onCallback(1, "", new SsjjFNParams());
	}
}
