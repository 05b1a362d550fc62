/*
 * A tip shown over the update dialog during a smart update. The left button installs the package
 * if it is already ready. Otherwise it acts like Back: it logs 149, returns to the update dialog
 * and, if resumeDownload is set, restarts the download after a network check. The right button
 * closes both this tip and the update dialog and reports a cancelled force or normal update,
 * depending on the item.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.util.UpdUtils;

class SmartUpdateTip extends FNDialogTip
{
  final FNDialogUpdate updateDialog;
  final boolean resumeDownload;

  SmartUpdateTip(FNDialogUpdate updateDialog, Context context, int style, boolean force, boolean resumeDownload)
  {
    super(context, style, force);
    this.updateDialog = updateDialog;
    this.resumeDownload = resumeDownload;
  }

  @Override
  protected void onBackPressed()
  {
    TLog.log(149, "");
    dismiss();
    this.updateDialog.show();
    if (this.resumeDownload)
      this.updateDialog.checkNetAndDownload((Activity)this.context);
  }

  @Override
  protected void onLeftButtonClick()
  {
    if (this.updateDialog.downloadItem.isApkReady(false))
    {
      TLog.log(118, "1");
      // The installer is launched without dismissing the tip.
      UpdUtils.insApp(this.context, this.updateDialog.downloadItem.getNewApk());
    }
    else
    {
      TLog.log(149, "");
      dismiss();
      this.updateDialog.show();
      if (this.resumeDownload)
        this.updateDialog.checkNetAndDownload((Activity)this.context);
    }
  }

  @Override
  protected void onRightButtonClick()
  {
    dismiss();
    this.updateDialog.dismiss();
    // The cancel hooks run only after both dialogs are dismissed; which hook runs depends on
    // isForceUpdate.
    if (this.updateDialog.isForceUpdate())
      this.updateDialog.onCancelForceUpdate();
    else
      this.updateDialog.onCancelNormalUpdate();
  }
}
