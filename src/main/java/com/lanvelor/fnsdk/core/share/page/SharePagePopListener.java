/*
 * Links the share page's pop-up panel to its drag view: it scales the drag view with the panel's
 * offset, forwards share requests with the drag view's texts, and shows or hides text.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePagePopListener implements PopView.PopListener {
	final SharePageView owner;
	
	SharePagePopListener(final SharePageView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onShow(float offsetY) {
		// Scale is the offset over the height below the title, e.g. offset 300 with height 1000
		// and title 100 gives one third.
		final float scale = offsetY / (this.owner.getHeight() - this.owner.titleHeightPx);
		this.owner.dragView.setPivotX(this.owner.inset / 2.0f);
		this.owner.dragView.setPivotY(0.0f);
		this.owner.dragView.setScaleX(scale);
        this.owner.dragView.setScaleY(scale);
		
	}
	
	@Override
	public void onHide(float offsetY) {
		final float scale = offsetY / (this.owner.getHeight() - this.owner.titleHeightPx);
		this.owner.dragView.setPivotX(this.owner.inset / 2.0f);
		this.owner.dragView.setPivotY(0.0f);
		this.owner.dragView.setScaleX(scale);
        this.owner.dragView.setScaleY(scale);
	}
	
	@Override
	public void onShare() {
		if (null != this.owner.sharePageListener) {
			this.owner.sharePageListener.onShare(this.owner.dragView.getShareTexts());
		}
	}
	
	@Override
	public void isShowText(boolean isShow) {
		if (isShow) {
			this.owner.dragView.showText(null);
		} else {
			this.owner.dragView.hideText(null);
		}
	}
}
