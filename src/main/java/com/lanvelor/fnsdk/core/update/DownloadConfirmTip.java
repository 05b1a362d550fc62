/*
 * A confirmation tip shown before a download. Back and the left button record a "mobile_exit"
 * event and return to the update dialog. The right button records "mobile_download", returns to
 * the update dialog and starts the download.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;

class DownloadConfirmTip extends FNDialogTip
{
  final FNDialogUpdate updateDialog;

  DownloadConfirmTip(FNDialogUpdate updateDialog, Context context, int style, boolean force)
  {
    super(context, style, force);
    this.updateDialog = updateDialog;
  }

  @Override
  protected void onBackPressed()
  {
    StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "mobile_exit");
    dismiss();
    this.updateDialog.show();
  }

  @Override
  protected void onLeftButtonClick()
  {
    StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "mobile_exit");
    dismiss();
    this.updateDialog.show();
  }

  @Override
  protected void onRightButtonClick()
  {
    TLog.log(143, "");
    StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "mobile_download");
    dismiss();
    this.updateDialog.show();
    // The update dialog is shown again before startDownload is called, so the download begins with
    // that dialog on screen.
    this.updateDialog.startDownload();
  }
}
