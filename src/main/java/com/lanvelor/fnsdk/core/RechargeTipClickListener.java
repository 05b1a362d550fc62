/*
 * Positive-button handler for the dialog built by RechargeTipRunnable. It reports that dialog's
 * message as a failure to the owner's pay listener, if one was given.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class RechargeTipClickListener implements DialogInterface.OnClickListener {
    final RechargeTipRunnable owner;

    RechargeTipClickListener(RechargeTipRunnable owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onFailed(owner.message);
        }

    }
}
