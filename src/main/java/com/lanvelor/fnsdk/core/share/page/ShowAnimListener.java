/*
 * Updates each frame of the PopView show animation: it moves the view, reports its position and
 * shows the down icon once the panel is back at rest.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;

class ShowAnimListener implements ValueAnimator.AnimatorUpdateListener {
	
	final PopView popView;
	
	ShowAnimListener(PopView popView) {
		this.popView = popView;
	}
	
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float y = (float) animation.getAnimatedValue();
        this.popView.setTranslationY(y);
        
		if (this.popView.mPopListener != null) {
			this.popView.mPopListener.onShow(this.popView.getY());
		}
		// A translation of exactly 0 means the panel is fully shown. This is a float equality
		// test, so the icon changes only on the frame that lands on 0.
		if (y == 0) {
			this.popView.backIcon.setImageBitmap(this.popView.downBitmap);
		}
    }
}
