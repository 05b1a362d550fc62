/*
 * A tip offering to install a package that is already downloaded. The right button records the
 * install events and launches the installer. The left button closes the tip and opens the
 * delete-cache dialog so the package can be downloaded again. Back hands control to the manager's
 * exit dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.util.UpdUtils;

class InstallPromptTip extends FNDialogTip
{
  final FNUpdateManager manager;
  final Activity activity;
  final FNDownloadItem item;

  InstallPromptTip(FNUpdateManager manager, Context context, int style, boolean force, Activity activity, FNDownloadItem item)
  {
    super(context, style, force);
    this.manager = manager;
    this.activity = activity;
    this.item = item;
  }

  @Override
  protected void onBackPressed()
  {
    // Back does not dismiss this tip; it passes the tip itself to showExitDialog.
    this.manager.showExitDialog(this.activity, this.item, this);
  }

  @Override
  protected void onLeftButtonClick()
  {
    dismiss();
    StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "redownload");
    this.manager.showDeleteCacheDialog(this.activity, this.item);
  }

  @Override
  protected void onRightButtonClick()
  {
    TLog.log(118, "2");
    StatManager.getInstance().recordEvent(this.context, "fn_update", "click", "install");
    StatManager.getInstance().recordEvent(this.context, "fn_update", "show", "activity_install");
    // The tip is not dismissed here, so it stays up while the installer is launched.
    UpdUtils.insApp(this.context, this.item.getNewApk());
  }
}
