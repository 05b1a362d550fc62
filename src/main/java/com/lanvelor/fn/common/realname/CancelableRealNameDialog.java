/*
 * A real-name dialog whose close clears the manager's realNameDialog reference and reports
 * progress 6. Clearing the reference lets a later check, such as
 * LoginGuideCountdownTimer.onFinish, open a new dialog.
 */
package com.lanvelor.fn.common.realname;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.ui.RealNameDialog;

class CancelableRealNameDialog extends RealNameDialog {

    final RealNameManager manager;

    CancelableRealNameDialog(RealNameManager manager, Context context, RealNameDialog.Listener listener) {
        super(context, listener);
        this.manager = manager;
    }

    @Override
    protected void onClose() {
        super.onClose();
        manager.realNameDialog = null;
        manager.reportProgress(6);
    }
}
