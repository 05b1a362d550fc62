/*
 * Handles the reply to each log post made by LogReporter. A successful HTTP reply whose JSON
 * meta.code is 0 counts as delivered and is passed to the optional listener as a success. A
 * non-zero code, an unreadable body or a failed request first notifies the listener and then makes
 * the reporter send error logs, an error event and a response log keyed by the log type. Every
 * path returns null.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

import org.json.JSONObject;

class LogResponseCallback implements FNHttpAfterRequestListener {
   final LogReporter reporter;
   final FNIHttpListener listener;
   final Context context;
   /**
    * The log type from postLogWithListener, used as the event for reportErrorEvent and
    * logResponse.
    */
   final String key;

   LogResponseCallback(LogReporter reporter, FNIHttpListener listener, Context context, String key) {
      this.reporter = reporter;
      this.listener = listener;
      this.context = context;
      this.key = key;
   }

   @Override
   public FNHttpResponse afterRequest(FNHttpResponse response) {
      LogReporter target;
      Context targetContext;
      String errorMsg;
      if (response.isSucc()) {
         try {
            // getJSONObject and getInt throw when meta or code is missing, so such replies go to
            // the catch as parse errors.
            JSONObject meta = new JSONObject(response.data).getJSONObject("meta");
            if (meta.getInt("code") == 0) {
               if (this.listener != null) {
                  this.listener.reqOnSuccess(response);
               }

               LogUtil.i("Send log succ");
               return null;
            }

            String msg = meta.getString("msg");
            // An empty meta.msg falls back to the raw body; a missing msg throws into the catch
            // instead.
            if (TextUtils.isEmpty(msg)) {
               msg = response.data;
            }

            LogUtil.i("Send log fail: " + msg);
            if (this.listener != null) {
               this.listener.reqOnFailed(response, msg);
            }

            // The listener hears of the failure before any error record is sent.
            LogReporter.callReportError(this.reporter, this.context, response, msg);
            LogReporter.callReportErrorEvent(this.reporter, this.context, this.key, response);
            LogReporter.callLogResponse(this.reporter, this.context, this.key, response);
            return null;
         } catch (Throwable e) {
            LogUtil.e("Process data error: " + e.getMessage());
            if (this.listener != null) {
               this.listener.reqOnException(response, e.getMessage());
            }

            target = this.reporter;
            targetContext = this.context;
            errorMsg = "parse json err: " + e.getMessage();
         }
      } else {
         // A failed request with no message is reported as network error.
         if (!TextUtils.isEmpty(response.msg)) {
            errorMsg = response.msg;
         } else {
            errorMsg = "network error";
         }

         LogUtil.e("Send log fail2: " + errorMsg);
         if (this.listener != null) {
            this.listener.reqOnException(response, errorMsg);
         }

         target = this.reporter;
         targetContext = this.context;
      }

      // Shared tail for a parse failure and a failed request: an error log, the error event and
      // the response log follow.
      LogReporter.callReportError(target, targetContext, response, errorMsg);
      LogReporter.callReportErrorEvent(this.reporter, this.context, this.key, response);
      LogReporter.callLogResponse(this.reporter, this.context, this.key, response);
      return null;
   }
}
