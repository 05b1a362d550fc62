/*
 * A click listener that ignores every click and does nothing with the clicked view.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class ViewUpdateNoOpClick implements View.OnClickListener {
    final ViewUpdate viewUpdate;
    ViewUpdateNoOpClick(ViewUpdate viewUpdate) {
        this.viewUpdate = viewUpdate;
    }

    @Override
    public void onClick(View view) {
    }
}
