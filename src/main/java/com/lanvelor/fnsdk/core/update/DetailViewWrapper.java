package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class DetailViewWrapper extends ViewUpdateDetail
{
  final FNDialogUpdateDetail detailDialog;

  DetailViewWrapper(FNDialogUpdateDetail paramFNDialogUpdateDetail, Context paramContext)
  {
    super(paramContext);
    this.detailDialog = paramFNDialogUpdateDetail;
  }

  /**
   * initExtra only dismisses the owning detail dialog.
   */
  @Override
  protected void initExtra()
  {
    this.detailDialog.dismiss();
  }
}
