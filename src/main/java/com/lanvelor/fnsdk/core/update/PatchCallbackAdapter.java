package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;

class PatchCallbackAdapter
  implements FNSmartUpdateMgr.PatchListener
{
  final FNSmartUpdateModel.UpdateReporter reporter;

  PatchCallbackAdapter(FNSmartUpdateModel.UpdateReporter paramUpdateReporter)
  {
    this.reporter = paramUpdateReporter;
  }

  /**
   * Patch failure maps to code 7 and success to code 6, the same codes UpdateResultListener
   * handles.
   */
  @Override
  public void onFailed(String paramString)
  {
    SsjjFNParams localSsjjFNParams = new SsjjFNParams();
    localSsjjFNParams.put("updatetype", "" + this.reporter.model.type);
    // String concatenation turns a null message into "null" rather than passing null on.
    this.reporter.listener.onCallback(7, "" + paramString, localSsjjFNParams);
  }

  @Override
  public void onSuccess(String paramString)
  {
    SsjjFNParams localSsjjFNParams = new SsjjFNParams();
    localSsjjFNParams.put("updatetype", "" + this.reporter.model.type);
    localSsjjFNParams.put("tempfile", paramString);
    // Success carries updatetype, the temp file path and an empty downurl.
    localSsjjFNParams.put("downurl", "");
    this.reporter.listener.onCallback(6, "", localSsjjFNParams);
  }
}
