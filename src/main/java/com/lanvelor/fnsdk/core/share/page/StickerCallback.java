/*
 * Connects one sticker's events to its DragView. Every change or delete first calls removeText
 * with the sticker's config text and the sticker itself, then forwards the event to the DragView's
 * listener if one is set.
 */
package com.lanvelor.fnsdk.core.share.page;

class StickerCallback implements StickerView.StickerViewListener {
	
	final DragView dragView;
	final SharePageConfig config;
	final StickerView stickerView;
	
	StickerCallback(DragView dragView, SharePageConfig config, StickerView stickerView) {
		this.dragView = dragView;
		this.config = config;
		this.stickerView = stickerView;
	}
	
	@Override
	public void onChange(float x, float y) {
		this.dragView.removeText(this.config.text, this.stickerView);
		if (this.dragView.dragViewListener != null) {
			this.dragView.dragViewListener.onChange(x, y);
		}
	}
	
	@Override
	public void onDelete() {
		this.dragView.removeText(this.config.text, this.stickerView);
		if (this.dragView.dragViewListener != null) {
			// Passes the deleted sticker's text, not its position, to the listener.
			this.dragView.dragViewListener.onDelete(this.config.text);
		}
	}
}
