/*
 * Fills an error-report request when it is sent, using values captured when the callback was
 * built; the reporter supplies the url rule.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

/**
 * The failed log request: its url (icval masked), message, http code and reply.
 */
class ErrorLogRequestCallback implements FNHttpBeforeRequestListener {
   final LogReporter reporter;
   final String fullUrl;
   final String msg;
   final String httpCode;
   final String data;
   final Context context;

   ErrorLogRequestCallback(LogReporter reporter, String fullUrl, String msg, String httpCode, String data, Context context) {
      this.reporter = reporter;
      this.fullUrl = fullUrl;
      this.msg = msg;
      this.httpCode = httpCode;
      this.data = data;
      this.context = context;
   }

   @Override
   public void beforeRequest(FNHttpRequest request) {
      // The url goes through LogReporter's sanitizer before it is added; msg, httpCode and data go
      // in unchanged, chained on the same request.
      request.addParam("url", LogReporter.callSanitizeUrl(reporter, fullUrl))
              .addParam("msg", msg)
              .addParam("httpCode", httpCode)
              .addParam("data", data);
   }
}
