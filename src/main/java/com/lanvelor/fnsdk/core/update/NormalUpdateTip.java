/*
 * A tip shown over the update dialog. Back and the left button log 153, return to the update
 * dialog and, when resumeDownload is set, start the download again. The right button logs 152,
 * deletes the saved download and resets the view to mode 1 with the item's description and the
 * normal title, without starting a download.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;

class NormalUpdateTip extends FNDialogTip
{
  final FNDialogUpdate updateDialog;
  /**
   * Fixed at construction; decides whether leaving through Back or the left button restarts the
   * download.
   */
  final boolean resumeDownload;

  NormalUpdateTip(FNDialogUpdate updateDialog, Context context, int style, boolean force, boolean resumeDownload)
  {
    super(context, style, force);
    this.updateDialog = updateDialog;
    this.resumeDownload = resumeDownload;
  }

  @Override
  protected void onBackPressed()
  {
    TLog.log(153, "");
    dismiss();
    this.updateDialog.show();
    if (this.resumeDownload)
      this.updateDialog.startDownload();
  }

  @Override
  protected void onLeftButtonClick()
  {
    TLog.log(153, "");
    dismiss();
    this.updateDialog.show();
    if (this.resumeDownload)
      this.updateDialog.startDownload();
  }

  @Override
  protected void onRightButtonClick()
  {
    TLog.log(152, "");
    dismiss();
    this.updateDialog.show();
    this.updateDialog.downloadItem.delSave();
    this.updateDialog.updateView.setMode(1);
    this.updateDialog.updateView.setHtmlDesc(this.updateDialog.downloadItem.getUpdateDesc());
    this.updateDialog.updateView.setDescNormalTitle();
    this.updateDialog.updateLeftButton();
  }
}
