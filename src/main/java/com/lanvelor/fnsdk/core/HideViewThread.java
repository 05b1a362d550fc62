/*
 * Posted through View.post by HideOnAnimationEndListener, so run executes on the UI thread and
 * sets that listener's view to GONE.
 */
package com.lanvelor.fnsdk.core;

import android.view.View;

class HideViewThread extends Thread {

    final HideOnAnimationEndListener parentListener;
    HideViewThread(HideOnAnimationEndListener p) {
        parentListener = p;
    }

    @Override
    public void run() {
        parentListener.view.setVisibility(View.GONE);
    }
}
