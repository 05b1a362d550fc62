/*
 * Forwards the platform dialog's Back press to the owning FNDialog, so that dialog decides what
 * Back does instead of the default dismissal.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Dialog;
import android.content.Context;

class BackRelayDialog extends Dialog
{
  final FNDialog dialog;

  BackRelayDialog(FNDialog dialog, Context context, int theme)
  {
    super(context, theme);
    this.dialog = dialog;
  }

  @Override
  public void onBackPressed()
  {
    dialog.onBackPressed();
  }
}
