/*
 * Hides a FrameLayout once its animation finishes. The end callback posts a HideViewThread to the
 * view's message queue, which sets the view GONE on the UI thread. Start and repeat events are
 * ignored.
 */
package com.lanvelor.fnsdk.core;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final FrameLayout view;
    HideOnAnimationEndListener(FrameLayout v) {
        view = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        view.post(new HideViewThread(HideOnAnimationEndListener.this));
    }
}
