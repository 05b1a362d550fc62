/*
 * A detail view whose initExtra hook closes the detail dialog it belongs to instead of adding
 * anything extra.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class DetailViewWrapper extends ViewUpdateDetail
{
  final FNDialogUpdateDetail detailDialog;

  DetailViewWrapper(FNDialogUpdateDetail detailDialog, Context context)
  {
    super(context);
    this.detailDialog = detailDialog;
  }

  @Override
  protected void initExtra()
  {
    this.detailDialog.dismiss();
  }
}
