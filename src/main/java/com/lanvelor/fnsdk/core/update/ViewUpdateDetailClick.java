/*
 * A click handler that calls initExtra on its ViewUpdateDetail on every click, whatever view was
 * clicked.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class ViewUpdateDetailClick implements View.OnClickListener {

    final ViewUpdateDetail detail;

    ViewUpdateDetailClick(ViewUpdateDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        detail.initExtra();
    }
}
