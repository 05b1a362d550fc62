/*
 * Handles clicks on a PopView's controls: the back icon and toolbar toggle the panel, the done
 * button triggers sharing, and the effect button switches text mode.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class PopClickListener implements View.OnClickListener {
	
	final PopView popView;
	
	PopClickListener(PopView popView) {
		this.popView = popView;
	}
	
	@Override
	public void onClick(View v) {
		if (v == this.popView.backIcon || v == this.popView.toolbar) {
			// In this code, expanded true means the panel was hidden by animateHide, so the next
			// click calls animateShow and sets the flag back to false.
			if (this.popView.expanded) {
				this.popView.animateShow();
				this.popView.expanded = false;
			} else {
				this.popView.animateHide();
				this.popView.expanded = true;
			}
		} else if (v == this.popView.doneButton) {
			if (this.popView.mPopListener != null) {
				this.popView.mPopListener.onShare();
			}
		} else if (v == this.popView.cancelEffectButton) {
			// Without a listener the effect button does nothing at all: textMode and the button
			// label stay unchanged.
			if (this.popView.mPopListener != null) {
				if (this.popView.textMode) {
					this.popView.textMode = false;
					this.popView.cancelEffectButton.setText("显示文字效果");
				} else {
					this.popView.textMode = true;
					this.popView.cancelEffectButton.setText("取消文字效果");
				}
				this.popView.mPopListener.isShowText(this.popView.textMode);
			}
		}
	}
}
