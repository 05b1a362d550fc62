/*
 * An update dialog that passes each lifecycle hook on to the manager's listener. Every override
 * first calls the base method, logs a TLog event where one applies, and then sends the matching
 * FNUpdateManager code with an empty SsjjFNParams. The callback is skipped when no listener is
 * set. The two cancel paths also send all recorded stats through StatManager before reporting.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;

class UpdateDialogCallback extends FNDialogUpdate
{
  /**
   * manager.listener is read at each event, so a listener set or replaced after construction still
   * receives later events.
   */
  final FNUpdateManager manager;
  final Activity activity;

  UpdateDialogCallback(FNUpdateManager manager, Context context, FNDownloadItem item, AbsUpdateModel model, Activity activity)
  {
    super(context, item, model);
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  protected void onCancelForceUpdate()
  {
    super.onCancelForceUpdate();
    TLog.log(114, "");
    // Stats are sent whether or not a listener exists, since the null check covers only the
    // callback.
    StatManager.getInstance().sendAllEvent(this.activity);
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.CANCEL_FORCE_UPDATE, "", new SsjjFNParams());
  }

  @Override
  protected void onCancelNormalUpdate()
  {
    super.onCancelNormalUpdate();
    TLog.log(116, "");
    StatManager.getInstance().sendAllEvent(this.activity);
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "", new SsjjFNParams());
  }

  @Override
  protected void onForceUpdateLoading()
  {
    super.onForceUpdateLoading();
    TLog.log(113, "");
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.START_FORCE_UPDATE, "", new SsjjFNParams());
  }

  @Override
  protected void onNormalUpdateLoading()
  {
    super.onNormalUpdateLoading();
    TLog.log(115, "");
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.START_NORMAL_UPDATE, "", new SsjjFNParams());
  }

  @Override
  protected void onNotSDCard()
  {
    super.onNotSDCard();
    TLog.log(157, "onNotSDCard");
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.CHECK_UPDATE_NO_SD, "没有SD卡", new SsjjFNParams());
  }

  @Override
  protected void onRetryUpdate()
  {
    // Retry and finish-success log no TLog event, unlike the other reporting hooks.
    super.onRetryUpdate();
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.UPDATE_FAIL_CONTINUE, "", new SsjjFNParams());
  }

  @Override
  protected void onUpdateFinishFail(String msg)
  {
    super.onUpdateFinishFail(msg);
    // msg is passed on unchanged, both as the logged text and as the callback message.
    TLog.log(151, msg);
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.UPDATE_FINISH_FAIL, msg, new SsjjFNParams());
  }

  @Override
  protected void onUpdateFinishSuccess()
  {
    super.onUpdateFinishSuccess();
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.UPDATE_FINISH_SUCCESS, "", new SsjjFNParams());
  }

  @Override
  protected void onUpdatingFail(String msg)
  {
    super.onUpdatingFail(msg);
    TLog.log(146, msg);
    if (this.manager.listener != null)
      this.manager.listener.onCallback(FNUpdateManager.UPDATING_FAIL, msg, new SsjjFNParams());
  }

  @Override
  protected void release()
  {
    // release only delegates to the base class; the manager's listener is not told.
    super.release();
  }
}
