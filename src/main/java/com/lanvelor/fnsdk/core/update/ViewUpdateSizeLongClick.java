/*
 * A long-click handler that forwards to the ViewUpdate callback's onLongClickSize when a callback
 * is set, and always returns true to mark the long press as consumed.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class ViewUpdateSizeLongClick implements View.OnLongClickListener {
    final ViewUpdate viewUpdate;
    ViewUpdateSizeLongClick(ViewUpdate viewUpdate) {
        this.viewUpdate = viewUpdate;
    }

    @Override
    public boolean onLongClick(View view) {
        if (viewUpdate.callBack != null) {
            this.viewUpdate.callBack.onLongClickSize();
        }
        return true;
    }
}
