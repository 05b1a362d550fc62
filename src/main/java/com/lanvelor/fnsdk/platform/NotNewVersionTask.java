/*
 * Runnable that reports no new version to UpdateStatusDialogTask's update listener, and does
 * nothing when that listener is null.
 */
package com.lanvelor.fnsdk.platform;

class NotNewVersionTask implements Runnable {
	final UpdateStatusDialogTask owner;

	NotNewVersionTask(UpdateStatusDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onNotNewVersion();
	}
}
