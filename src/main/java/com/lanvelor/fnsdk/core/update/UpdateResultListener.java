/*
 * Turns download events into update dialog actions. Progress goes to notifyProgress, success to
 * onDownloaded, cancel to onHide, and failure to notifyFailure, except that a failed smart update
 * first falls back to a full-package download. Success, cancel and reported failures end with
 * cancelDownload. Progress, a fallback restarted on Wi-Fi, and unknown codes return before it.
 */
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

  UpdateResultListener(FNDialogUpdate dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params)
  {
    if (code == UpdateConfig.CODE_DOWNLOADING)
    {
      FNDialogUpdate.notifyProgress(dialog, params);
      return;
    }
    if (code == UpdateConfig.CODE_DOWNLOAD_SUCCESS)
    {
      dialog.onDownloaded(params);
    }
    else if (code == UpdateConfig.CODE_DOWNLOAD_FAILURE)
    {
      LogUtil.i("Update failed, type=" + dialog.model.type);
      LogUtil.e(msg);
      // The log text marks type 1 as the smart update; after this branch, dialog.model is a new
      // FNUpdateModel.
      if (dialog.model.type == 1)
      {
        // smart (patch) update failed: fall back to the full package
        dialog.downloadItem.setPatchMode(0);
        // Patch mode 0 makes the item describe the full package, so totalSize is read again and
        // the UI refreshed before the old model's download is cleared and replaced.
        dialog.totalSize = ((int)dialog.downloadItem.getTotalSize());
        dialog.refreshUi();
        dialog.model.clearDownload();
        dialog.model = new FNUpdateModel();
        if (SsjjFNUtility.isConnectedToWifi(dialog.context))
        {
          LogUtil.i("Smart update failed, start normal update...");
          String toastMsg = "差分更新失败：" + msg + "\n自动切换到整包更新";
          Toast.makeText(dialog.context, toastMsg, Toast.LENGTH_SHORT).show();
          // On Wi-Fi the full download starts at once, and the return skips both the failure
          // report and cancelDownload.
          dialog.startDownload();
          return;
        }
        LogUtil.i("Smart update failed, But is not connected to wifi, show err msg");
        // Without Wi-Fi, the rewritten message asks the user to download again and goes through
        // the normal failure path.
        msg = "差分更新失败：" + msg + "\n请点击重新下载使用整包更新";
      }
      FNDialogUpdate.notifyFailure(dialog, msg, false);
    }
    else if (code == UpdateConfig.CODE_DOWNLOAD_CANCEL)
    {
      dialog.onHide();
    }
    else
    {
      return;
    }
    dialog.cancelDownload();
  }
}
