package com.lanvelor.fnsdk.core.update;

import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

class UpdateResultListener
  implements SsjjFNListener
{
  final FNDialogUpdate dialog;

  UpdateResultListener(FNDialogUpdate paramFNDialogUpdate)
  {
    this.dialog = paramFNDialogUpdate;
  }

  @Override
  public void onCallback(int paramInt, String paramString, SsjjFNParams paramSsjjFNParams)
  {
    // Progress returns early, so a running download is not cancelled.
    if (paramInt == 4)
    {
      FNDialogUpdate.notifyProgress(dialog, paramSsjjFNParams);
      return;
    }
    if (paramInt == 6)
    {
      dialog.onDownloaded(paramSsjjFNParams);
    }
    else if (paramInt == 7)
    {
      LogUtil.i("Update failed, type=" + dialog.model.type);
      LogUtil.e(paramString);
      // A failed type 1 update falls back to the full package: patch mode off, total size from the
      // full item, and a fresh model.
      if (dialog.model.type == 1)
      {
        // smart (patch) update failed: fall back to the full package
        dialog.downloadItem.setPatchMode(0);
        dialog.totalSize = ((int)dialog.downloadItem.getTotalSize());
        dialog.refreshUi();
        dialog.model.clearDownload();
        dialog.model = new FNUpdateModel();
        // On Wi-Fi the full download restarts at once; otherwise the user is asked to retry by
        // hand.
        if (SsjjFNUtility.isConnectedToWifi(dialog.context))
        {
          LogUtil.i("Smart update failed, start normal update...");
          String str = "差分更新失败：" + paramString + "\n自动切换到整包更新";
          Toast.makeText(dialog.context, str, 0).show();
          dialog.startDownload();
          return;
        }
        LogUtil.i("Smart update failed, But is not connected to wifi, show err msg");
        paramString = "差分更新失败：" + paramString + "\n请点击重新下载使用整包更新";
      }
      FNDialogUpdate.notifyFailure(dialog, paramString, false);
    }
    else if (paramInt == 5)
    {
      dialog.onHide();
    }
    else
    {
      return;
    }
    // Reached for codes 5, 6 and for 7 without a restart; other codes return above.
    dialog.cancelDownload();
  }
}
