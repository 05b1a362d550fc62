/*
 * A plain BaseDialog bound to a manager; its cancel button only runs the base behaviour, and the
 * manager reference is not read here.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ui.BaseDialog;

class TipDialog extends BaseDialog {

    final RealNameManager manager;

    TipDialog(RealNameManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }
}
