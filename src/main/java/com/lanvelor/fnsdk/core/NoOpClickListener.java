/*
 * Dialog button listener with no action, for buttons that need nothing beyond the dialog's own
 * dismissal.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
