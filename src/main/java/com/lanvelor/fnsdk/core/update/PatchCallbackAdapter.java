/*
 * Adapts patch-task results for the reporter's listener, turning onFailed and onSuccess into
 * CODE_DOWNLOAD_FAILURE and CODE_DOWNLOAD_SUCCESS callbacks tagged with the model's update type.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;

class PatchCallbackAdapter
  implements FNSmartUpdateMgr.PatchListener
{
  final FNSmartUpdateModel.UpdateReporter reporter;

  PatchCallbackAdapter(FNSmartUpdateModel.UpdateReporter reporter)
  {
    this.reporter = reporter;
  }

  @Override
  public void onFailed(String msg)
  {
    SsjjFNParams params = new SsjjFNParams();
    params.put("updatetype", "" + this.reporter.model.type);
    // Concatenating with "" turns a null message into the text "null" instead of passing null on.
    this.reporter.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_FAILURE, "" + msg, params);
  }

  @Override
  public void onSuccess(String tempFile)
  {
    SsjjFNParams params = new SsjjFNParams();
    params.put("updatetype", "" + this.reporter.model.type);
    // tempfile carries the path that onSuccess received, and downurl is always sent empty.
    params.put("tempfile", tempFile);
    params.put("downurl", "");
    this.reporter.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_SUCCESS, "", params);
  }
}
