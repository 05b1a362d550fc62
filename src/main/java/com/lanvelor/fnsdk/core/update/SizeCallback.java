package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.UpdateUtil;

class SizeCallback
  implements SsjjFNListener
{
  final FNDialogUpdate dialog;

  SizeCallback(FNDialogUpdate paramFNDialogUpdate)
  {
    this.dialog = paramFNDialogUpdate;
  }

  @Override
  public void onCallback(int paramInt, String paramString, SsjjFNParams paramSsjjFNParams)
  {
    if (paramInt == FNUpdateModel.CODE_GET_SIZE_SUCCESS)
    {
      // The size is stored even without a view, so a later refresh can use it.
      dialog.totalSize = ((Long) paramSsjjFNParams.getObj("size")).intValue();
      if (dialog.updateView != null)
      {
        dialog.updateView.setSize(UpdateUtil.getStringSize(dialog.totalSize));
        // A progress update that waited for the total size is redrawn now that the size is known.
        if (dialog.sizePending)
          dialog.updateProgress();
      }
    }
    else if (paramInt == FNUpdateModel.CODE_GET_SIZE_FAILURE)
    {
      // nothing to do when the size lookup fails
    }
  }
}
