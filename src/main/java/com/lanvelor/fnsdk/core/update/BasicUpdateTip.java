/*
 * A tip dialog whose Back press, left button and right button all do the same thing: they close
 * the tip and show the update dialog again.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

class BasicUpdateTip extends FNDialogTip
{
  final FNDialogUpdate updateDialog;

  BasicUpdateTip(FNDialogUpdate updateDialog, Context context, int style, boolean force)
  {
    super(context, style, force);
    this.updateDialog = updateDialog;
  }

  @Override
  protected void onBackPressed()
  {
    dismiss();
    this.updateDialog.show();
  }

  @Override
  protected void onLeftButtonClick()
  {
    dismiss();
    this.updateDialog.show();
  }

  @Override
  protected void onRightButtonClick()
  {
    dismiss();
    this.updateDialog.show();
  }
}
