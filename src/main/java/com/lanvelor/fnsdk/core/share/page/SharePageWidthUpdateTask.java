/*
 * Copies the drag view's width into the owner's inset, which the pop listener uses for its scaling
 * pivot.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageWidthUpdateTask implements Runnable {
	final SharePageView owner;
	
	SharePageWidthUpdateTask(final SharePageView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.inset = this.owner.dragView.getWidth();
	}
}
