package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.TLog;

/**
 * Turns check results into dialogs and callback codes: 4 forced, 3 normal, 1 no update, -1 error
 * with param_code -3 or -4.
 */
class CheckResultListener
  implements SsjjFNListener
{
  final FNUpdateManager manager;
  final SsjjFNListener callback;
  final boolean forceNormalUpdate;
  final Activity activity;

  CheckResultListener(FNUpdateManager paramFNUpdateManager, SsjjFNListener paramSsjjFNListener, boolean paramBoolean, Activity paramActivity)
  {
    this.manager = paramFNUpdateManager;
    this.callback = paramSsjjFNListener;
    this.forceNormalUpdate = paramBoolean;
    this.activity = paramActivity;
  }

  @Override
  public void onCallback(int paramInt, String paramString, SsjjFNParams paramSsjjFNParams)
  {
    if (paramInt == FNUpdateManager.CODE_CHECK_HAS_UPDATE)
    {
      String str2;
      SsjjFNParams localObject;
      // Null data and a missing item both reach the shared error block with param_code -3, each
      // with its own message.
      if (paramSsjjFNParams == null)
      {
        str2 = "接口data参数为空";
        Log.e("fnsdk", "获取更新信息失败，msg: " + str2);
        TLog.log(112, "onException " + str2);
        localObject = new SsjjFNParams();
      }
      else
      {
        FNDownloadItem localFNDownloadItem = (FNDownloadItem)paramSsjjFNParams.getObj("item");
        if (localFNDownloadItem != null)
        {
          // Patch mode is cleared before the readiness check and the dialogs use the item.
          if (this.forceNormalUpdate)
          {
            LogUtil.i("Foces to use normal update");
            localFNDownloadItem.setPatchMode(0);
          }
          // An APK that is already ready (checked with true) skips the download and opens the
          // install prompt.
          if (localFNDownloadItem.isApkReady(true))
            this.manager.showInstallDialog(this.activity, localFNDownloadItem);
          else
            this.manager.showForceUpdateDialog(this.activity, localFNDownloadItem);
          TLog.log(140, "" + localFNDownloadItem.isForceUpdate());
          if (this.callback != null)
          {
            SsjjFNParams localSsjjFNParams = new SsjjFNParams();
            String str3 = localFNDownloadItem.getDownloadUrl();
            String str4 = localFNDownloadItem.getUpdateDesc();
            // Size and force flag are built by concatenation and never empty; only url, desc, md5
            // and version need the empty fallback.
            String str5 = "" + localFNDownloadItem.getTotalSize();
            String str6 = "" + localFNDownloadItem.isForceUpdate();
            String str7 = localFNDownloadItem.getNewApkMd5();
            String str8 = localFNDownloadItem.getNewVersion();
            localSsjjFNParams.put("url", TextUtils.isEmpty(str3) ? "" : str3);
            localSsjjFNParams.put("desc", TextUtils.isEmpty(str4) ? "" : str4);
            localSsjjFNParams.put("size", TextUtils.isEmpty(str5) ? "" : str5);
            localSsjjFNParams.put("isForce", "" + str6);
            localSsjjFNParams.put("md5", TextUtils.isEmpty(str7) ? "" : str7);
            localSsjjFNParams.put("version", TextUtils.isEmpty(str8) ? "" : str8);
            // The dialog is already shown whether or not a callback exists; the callback gets 4 if
            // forced, 3 otherwise.
            this.callback.onCallback(localFNDownloadItem.isForceUpdate() ? 4 : 3, "", localSsjjFNParams);
          }
          return;
        }
        str2 = "请原样回传data参数";
        Log.e("fnsdk", "获取更新信息失败，msg: " + str2);
        TLog.log(112, "onException " + str2);
        localObject = new SsjjFNParams();
      }
      localObject.put("param_code", "-3");
      localObject.put("param_msg", str2);
      this.callback.onCallback(-1, str2, localObject);
      return;
    }
    if (paramInt == FNUpdateManager.CODE_CHECK_NO_UPDATE)
    {
      TLog.log(110, "");
      // With no update pending, leftover saved files are cleaned up before 1 is reported.
      FNSmartUpdateMgr.getInstance().checkAndDeleteSaveFile(this.activity);
      this.callback.onCallback(1, "", new SsjjFNParams());
    }
    else if (paramInt == FNUpdateManager.CODE_CHECK_UPDATE_FAILED)
    {
      // A null message becomes "" so param_msg is never null.
      String str1 = paramString;
      if (str1 == null)
        str1 = "";
      TLog.log(112, "onCheckVersionFailure " + str1);
      SsjjFNParams localSsjjFNParams2 = new SsjjFNParams();
      localSsjjFNParams2.put("param_code", "-4");
      localSsjjFNParams2.put("param_msg", str1);
      this.callback.onCallback(-1, str1, localSsjjFNParams2);
    }
    else if (paramInt == FNUpdateManager.CODE_CHECK_UPDATE_EXCEPTION)
    {
      String str1 = paramString;
      if (str1 == null)
        str1 = "";
      TLog.log(112, "onException " + str1);
      SsjjFNParams localSsjjFNParams1 = new SsjjFNParams();
      localSsjjFNParams1.put("param_code", "-3");
      localSsjjFNParams1.put("param_msg", str1);
      this.callback.onCallback(-1, str1, localSsjjFNParams1);
    }
  }
}
