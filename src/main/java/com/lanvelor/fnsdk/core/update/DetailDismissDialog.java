/*
 * A detail dialog that shows the update dialog again every time it is dismissed, whatever closes
 * it.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class DetailDismissDialog extends FNDialogUpdateDetail
{
  final FNDialogUpdate updateDialog;

  DetailDismissDialog(FNDialogUpdate updateDialog, Context context)
  {
    super(context);
    this.updateDialog = updateDialog;
  }

  @Override
  public void dismiss()
  {
    super.dismiss();
    updateDialog.show();
  }
}
