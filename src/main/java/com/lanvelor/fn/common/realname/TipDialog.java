package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ui.MessageDialog;

class TipDialog extends MessageDialog {

    final RealNameManager manager;

    TipDialog(RealNameManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onCloseClick() {
        super.onCloseClick();
    }
}
