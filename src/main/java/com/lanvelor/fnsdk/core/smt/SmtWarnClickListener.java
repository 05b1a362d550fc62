/*
 * Routes clicks on the warning dialog's two buttons to the view's SmtActionListener, choosing the
 * action from the view's state field.
 */
package com.lanvelor.fnsdk.core.smt;

import android.graphics.Color;
import android.view.View;

class SmtWarnClickListener implements View.OnClickListener {
    final SmtWarnView warnView;

    SmtWarnClickListener(SmtWarnView smtWarnView) {
        this.warnView = smtWarnView;
    }

    @Override
    public void onClick(View v) {
        if (this.warnView.cancelView == v) {
            // State -2 makes the cancel button an apply button. It shows progress and disables
            // itself before calling onApplyClick, and SmtApplyHandler later re-enables it or keeps
            // it off.
            if (this.warnView.state == -2) {
                this.warnView.progressBar.setVisibility(View.VISIBLE);
                this.warnView.cancelView.setClickable(false);
                this.warnView.cancelView.setTextColor(Color.GRAY);
                if (this.warnView.clickListener != null) {
                    this.warnView.clickListener.onApplyClick();
                    return;
                }
                return;
            } else if (this.warnView.state != 0) {
                return;
            } else {
                if (this.warnView.clickListener != null) {
                    this.warnView.clickListener.onKefuClick();
                    return;
                }
                return;
            }
        }
        if (this.warnView.confirmView == v) {
            if (this.warnView.clickListener != null) {
                this.warnView.clickListener.onExitClick();
            }

            // dismissDialog is reached for the confirm button even when no listener is set.
            this.warnView.dismissDialog();
        }
    }
}
