/*
 * Runs after an error-report request and writes one info line naming the report kind, yd or fn,
 * and whether sending it succeeded.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class ErrorLogResponseCallback implements FNHttpAfterRequestListener {
   final LogReporter reporter;
   final boolean isYd;
   final Context context;

   ErrorLogResponseCallback(LogReporter reporter, boolean isYd, Context context) {
      this.reporter = reporter;
      this.isYd = isYd;
      this.context = context;
   }

   @Override
   public FNHttpResponse afterRequest(FNHttpResponse response) {
      // Example: isYd true with a failed response whose msg is "timeout" logs "Send yd error log
      // fail: timeout".
      LogUtil.i("Send " + (isYd ? "yd" : "fn") + " error log " + (response.isSucc() ? "succ" : "fail: " + response.msg));
      return null;
   }
}
