/*
 * A tip shown over the update dialog. Back or the left button logs event 153 and returns to the
 * update dialog. The right button discards the saved download and restarts it from zero.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;

class ForceDownloadTip extends FNDialogTip
{
  final FNDialogUpdate updateDialog;

  ForceDownloadTip(FNDialogUpdate updateDialog, Context context, int style, boolean force)
  {
    super(context, style, force);
    this.updateDialog = updateDialog;
  }

  @Override
  protected void onBackPressed()
  {
    TLog.log(153, "");
    dismiss();
    this.updateDialog.show();
  }

  @Override
  protected void onLeftButtonClick()
  {
    TLog.log(153, "");
    dismiss();
    this.updateDialog.show();
  }

  @Override
  protected void onRightButtonClick()
  {
    TLog.log(152, "");
    // The saved data is deleted first; then the view is reset to progress 0 in mode 1 and the
    // download restarts after a network check.
    this.updateDialog.downloadItem.delSave();
    dismiss();
    this.updateDialog.show();
    this.updateDialog.updateView.setProgress(0);
    this.updateDialog.updateView.setMode(1);
    this.updateDialog.updateLeftButton();
    // The cast requires the tip's context to be an Activity.
    this.updateDialog.checkNetAndDownload((Activity)this.context);
  }
}
