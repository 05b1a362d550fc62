/*
 * A BaseDialog that holds the AuthResultCallback that created it; cancel clicks go to BaseDialog
 * unchanged.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ui.BaseDialog;

class AuthTipDialog extends BaseDialog {
    final AuthResultCallback parent;

    AuthTipDialog(AuthResultCallback parent, Context context) {
        super(context);
        this.parent = parent;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }
}
