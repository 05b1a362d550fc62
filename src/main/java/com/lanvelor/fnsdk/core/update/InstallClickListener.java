package com.lanvelor.fnsdk.core.update;

import android.view.View;

import com.lanvelor.fnsdk.core.util.UpdUtils;

/**
 * Click handler that installs the APK at the path captured when it was built.
 */
class InstallClickListener
  implements View.OnClickListener
{
  final FNDialogUpdate dialog;
  final String apkPath;

  InstallClickListener(FNDialogUpdate paramFNDialogUpdate, String paramString)
  {
    this.dialog = paramFNDialogUpdate;
    this.apkPath = paramString;
  }

  @Override
  public void onClick(View paramView)
  {
    UpdUtils.insApp(dialog.context, apkPath);
  }
}
