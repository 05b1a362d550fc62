/*
 * A click listener that, on every click, starts installing the package at the stored path using
 * the update dialog's context.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

import com.lanvelor.fnsdk.core.util.UpdUtils;

class InstallClickListener
  implements View.OnClickListener
{
  final FNDialogUpdate dialog;
  final String apkPath;

  InstallClickListener(FNDialogUpdate dialog, String apkPath)
  {
    this.dialog = dialog;
    this.apkPath = apkPath;
  }

  @Override
  public void onClick(View view)
  {
    UpdUtils.insApp(dialog.context, apkPath);
  }
}
