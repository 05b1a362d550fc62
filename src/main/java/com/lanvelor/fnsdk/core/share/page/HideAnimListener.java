/*
 * Updates each frame of the PopView hide animation: it moves the view, reports its position and
 * shows the up icon once the animation reaches its end.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;

class HideAnimListener implements ValueAnimator.AnimatorUpdateListener {
	
	final PopView popView;
	final int targetY;
	
	HideAnimListener(PopView popView, int targetY) {
		this.popView = popView;
		this.targetY = targetY;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float y = (float)animation.getAnimatedValue();
		this.popView.setTranslationY(y);
		
		if (this.popView.mPopListener != null) {
			this.popView.mPopListener.onHide(this.popView.getY());
		}
		// This is an exact float comparison, so the icon changes only on the frame whose animated
		// value equals targetY.
		if (y == this.targetY) {
			this.popView.backIcon.setImageBitmap(this.popView.upBitmap);
		}
	}
}
