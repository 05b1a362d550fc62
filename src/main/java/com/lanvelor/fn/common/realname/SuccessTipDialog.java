/*
 * Tip dialog that AuthSuccessCallback shows after authentication; its cancel button only runs the
 * base BaseDialog behaviour.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ui.BaseDialog;

class SuccessTipDialog extends BaseDialog {

    final AuthSuccessCallback outer;

    SuccessTipDialog(AuthSuccessCallback outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }
}
