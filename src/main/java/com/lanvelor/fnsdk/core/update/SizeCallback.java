/*
 * Receives the result of a package size lookup and stores it in the update dialog. The size is
 * then shown as text and, if a progress update was waiting for it, that update runs now.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.UpdateUtil;

class SizeCallback
  implements SsjjFNListener
{
  final FNDialogUpdate dialog;

  SizeCallback(FNDialogUpdate dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params)
  {
    if (code == FNUpdateModel.CODE_GET_SIZE_SUCCESS)
    {
      // The size arrives as a Long and is narrowed to int, so values above Integer.MAX_VALUE bytes
      // (about 2 GB) wrap.
      dialog.totalSize = ((Long) params.getObj("size")).intValue();
      // totalSize is stored even when there is no view yet; only the size text and the pending
      // progress update need updateView.
      if (dialog.updateView != null)
      {
        dialog.updateView.setSize(UpdateUtil.getStringSize(dialog.totalSize));
        if (dialog.sizePending)
          dialog.updateProgress();
      }
    }
    else if (code == FNUpdateModel.CODE_GET_SIZE_FAILURE)
    {
      // nothing to do when the size lookup fails
    }
  }
}
