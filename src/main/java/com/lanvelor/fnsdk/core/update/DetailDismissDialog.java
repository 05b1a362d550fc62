package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class DetailDismissDialog extends FNDialogUpdateDetail
{
  final FNDialogUpdate updateDialog;

  DetailDismissDialog(FNDialogUpdate paramFNDialogUpdate, Context paramContext)
  {
    super(paramContext);
    this.updateDialog = paramFNDialogUpdate;
  }

  @Override
  public void dismiss()
  {
    // Closing the detail view always brings the update dialog back.
    super.dismiss();
    updateDialog.show();
  }
}
