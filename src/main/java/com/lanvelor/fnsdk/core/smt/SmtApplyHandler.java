/*
 * Handles the result of an apply request sent from the warning dialog. It hides the progress bar,
 * shows the tip text and updates the cancel button and a toast according to the returned state.
 */
package com.lanvelor.fnsdk.core.smt;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

class SmtApplyHandler implements SmtDataProvider.SmtApplyCallback {
    final SmtWarnActions actions;

    SmtApplyHandler(SmtWarnActions smtWarnActions) {
        this.actions = smtWarnActions;
    }

    @Override
    public void onApply(int state, String message) {
        this.actions.warnView.progressBar.setVisibility(View.GONE);
        this.actions.warnView.tipView.setVisibility(View.VISIBLE);
        // State 1 keeps the cancel button disabled and grey so it cannot be pressed again. Any
        // other state makes it a black, clickable button again so the user can retry.
        if (state == 1) {
            this.actions.warnView.cancelView.setClickable(false);
            this.actions.warnView.cancelView.setTextColor(Color.GRAY);
            this.actions.warnView.tipView.setText(SsjjFNUtility.dd(""));
            Toast.makeText(this.actions.manager.context, SsjjFNUtility.dd(""), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty or null message falls back to a text from SsjjFNUtility.dd.
        String txt = TextUtils.isEmpty(message) ? SsjjFNUtility.dd("") : message;
        this.actions.warnView.cancelView.setClickable(true);
        this.actions.warnView.cancelView.setTextColor(Color.BLACK);
        this.actions.warnView.tipView.setText(txt);
        Toast.makeText(this.actions.manager.context, SsjjFNUtility.dd(""), Toast.LENGTH_SHORT).show();
    }
}
