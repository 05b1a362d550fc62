package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ui.MessageDialog;

class SuccessTipDialog extends MessageDialog {

    final AuthSuccessCallback outer;

    SuccessTipDialog(AuthSuccessCallback outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onCloseClick() {
        super.onCloseClick();
    }
}
