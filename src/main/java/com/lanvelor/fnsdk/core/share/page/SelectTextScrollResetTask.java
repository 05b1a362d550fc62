/*
 * Runnable that scrolls the owner's list back to its first row.
 */
package com.lanvelor.fnsdk.core.share.page;

class SelectTextScrollResetTask implements Runnable {
	final SelectTextView owner;
	
	SelectTextScrollResetTask(final SelectTextView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.listView.setSelection(0);
	}
}
