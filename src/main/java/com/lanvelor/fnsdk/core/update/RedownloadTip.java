/*
 * A tip asking whether to download again. The left button returns to the install dialog. The right
 * button deletes the saved package, opens the force-update dialog and starts a download after a
 * network check. Back only logs event 153 and leaves the tip open.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;

class RedownloadTip extends FNDialogTip
{
  final FNUpdateManager manager;
  final Activity activity;
  final FNDownloadItem item;

  RedownloadTip(FNUpdateManager manager, Context context, int style, boolean force, Activity activity, FNDownloadItem item)
  {
    super(context, style, force);
    this.manager = manager;
    this.activity = activity;
    this.item = item;
  }

  @Override
  protected void onBackPressed()
  {
    TLog.log(153, "");
  }

  @Override
  protected void onLeftButtonClick()
  {
    TLog.log(153, "");
    dismiss();
    this.manager.showInstallDialog(this.activity, this.item);
  }

  @Override
  protected void onRightButtonClick()
  {
    TLog.log(152, "");
    this.item.delSave();
    dismiss();
    this.manager.showForceUpdateDialog(this.activity, this.item);
    // If manager.dialog is still null after showForceUpdateDialog, no download is started.
    if (this.manager.dialog != null)
      this.manager.dialog.checkNetAndDownload(this.activity);
  }
}
