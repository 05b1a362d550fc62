/*
 * Removes one sticker from its DragView as a Runnable, so the removal can be posted to run later
 * instead of inline.
 */
package com.lanvelor.fnsdk.core.share.page;

class RemoveStickerTask implements Runnable {
	
	final DragView dragView;
	final StickerView stickerView;
	
	RemoveStickerTask(DragView dragView, StickerView stickerView) {
		this.dragView = dragView;
		this.stickerView = stickerView;
	}
	
    @Override
    public void run() {
        this.dragView.removeView(this.stickerView);
    }
}
