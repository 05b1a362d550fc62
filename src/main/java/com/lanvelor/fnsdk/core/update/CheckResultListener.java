/*
 * Turns the result of an update check into dialogs and caller callbacks. When an update is found,
 * it opens either the install prompt or the download dialog for the item and reports the update's
 * details. When there is no update, it clears saved update files. When the check fails, it reports
 * CHECK_UPDATE_FAIL with a param_code. Each incoming CODE_CHECK_* code is translated into the
 * FNUpdateManager result code that the caller's listener receives; codes not handled below are
 * ignored.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.TLog;

class CheckResultListener
  implements SsjjFNListener
{
  final FNUpdateManager manager;
  final SsjjFNListener callback;
  /**
   * When true, a found item is put in patch mode 0 before any dialog is chosen; mode 0 is also the
   * full-package fallback UpdateResultListener uses after a failed smart update.
   */
  final boolean forceNormalUpdate;
  final Activity activity;

  CheckResultListener(FNUpdateManager manager, SsjjFNListener callback, boolean forceNormalUpdate, Activity activity)
  {
    this.manager = manager;
    this.callback = callback;
    this.forceNormalUpdate = forceNormalUpdate;
    this.activity = activity;
  }

  @Override
  public void onCallback(int code, String msg, SsjjFNParams params)
  {
    if (code == FNUpdateManager.CODE_CHECK_HAS_UPDATE)
    {
      String errMsg;
      SsjjFNParams errParams;
      // A found update without params carries no item, so it is reported as a failure with
      // param_code -3.
      if (params == null)
      {
        errMsg = "接口data参数为空";
        Log.e("fnsdk", "获取更新信息失败，msg: " + errMsg);
        TLog.log(112, "onException " + errMsg);
        errParams = new SsjjFNParams();
      }
      else
      {
        // The item is read from the "item" key; a params object without it takes the failure path
        // further down.
        FNDownloadItem item = (FNDownloadItem)params.getObj("item");
        if (item != null)
        {
          if (this.forceNormalUpdate)
          {
            LogUtil.i("Foces to use normal update");
            item.setPatchMode(0);
          }
          // If the package is already downloaded and ready, the install prompt is shown instead of
          // the download dialog.
          if (item.isApkReady(true))
            this.manager.showInstallDialog(this.activity, item);
          else
            this.manager.showForceUpdateDialog(this.activity, item);
          TLog.log(140, "" + item.isForceUpdate());
          // Only this branch checks callback for null; every other branch calls it directly, so a
          // non-null callback is needed whenever the check can fail or find nothing.
          if (this.callback != null)
          {
            SsjjFNParams info = new SsjjFNParams();
            String url = item.getDownloadUrl();
            String desc = item.getUpdateDesc();
            // Building size by concatenation means it is never null or empty (a size of 0 becomes
            // "0"), so its isEmpty guard always keeps the value.
            String size = "" + item.getTotalSize();
            String isForce = "" + item.isForceUpdate();
            String md5 = item.getNewApkMd5();
            String version = item.getNewVersion();
            info.put("url", TextUtils.isEmpty(url) ? "" : url);
            info.put("desc", TextUtils.isEmpty(desc) ? "" : desc);
            info.put("size", TextUtils.isEmpty(size) ? "" : size);
            info.put("isForce", "" + isForce);
            info.put("md5", TextUtils.isEmpty(md5) ? "" : md5);
            info.put("version", TextUtils.isEmpty(version) ? "" : version);
            // The result code depends only on isForceUpdate: HAS_FORCE_UPDATE when true, otherwise
            // HAS_NORMAL_UPDATE.
            this.callback.onCallback(item.isForceUpdate() ? FNUpdateManager.HAS_FORCE_UPDATE : FNUpdateManager.HAS_NORMAL_UPDATE, "", info);
          }
          // Returning here skips the shared failure report below.
          return;
        }
        errMsg = "请原样回传data参数";
        Log.e("fnsdk", "获取更新信息失败，msg: " + errMsg);
        TLog.log(112, "onException " + errMsg);
        errParams = new SsjjFNParams();
      }
      // Both missing-data cases share param_code -3 with the exception branch; -4 is used only by
      // the check-failure branch.
      errParams.put("param_code", "-3");
      errParams.put("param_msg", errMsg);
      this.callback.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, errMsg, errParams);
      return;
    }
    if (code == FNUpdateManager.CODE_CHECK_NO_UPDATE)
    {
      TLog.log(110, "");
      // With no update pending, saved update files are checked and deleted through
      // FNSmartUpdateMgr before the caller is told.
      FNSmartUpdateMgr.getInstance().checkAndDeleteSaveFile(this.activity);
      this.callback.onCallback(FNUpdateManager.NO_UPDATE, "", new SsjjFNParams());
    }
    else if (code == FNUpdateManager.CODE_CHECK_UPDATE_FAILED)
    {
      String errMsg = msg;
      // A null message is replaced with "" so that neither the callback message nor param_msg is
      // ever null.
      if (errMsg == null)
        errMsg = "";
      TLog.log(112, "onCheckVersionFailure " + errMsg);
      SsjjFNParams errParams = new SsjjFNParams();
      errParams.put("param_code", "-4");
      errParams.put("param_msg", errMsg);
      this.callback.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, errMsg, errParams);
    }
    else if (code == FNUpdateManager.CODE_CHECK_UPDATE_EXCEPTION)
    {
      String errMsg = msg;
      if (errMsg == null)
        errMsg = "";
      TLog.log(112, "onException " + errMsg);
      SsjjFNParams errParams = new SsjjFNParams();
      errParams.put("param_code", "-3");
      errParams.put("param_msg", errMsg);
      this.callback.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, errMsg, errParams);
    }
  }
}
