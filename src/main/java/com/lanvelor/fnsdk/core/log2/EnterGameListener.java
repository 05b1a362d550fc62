/*
 * Writes the outcome of the enter-game log request to the info log only, with the failure type or
 * exception reason when there is one; nothing is stored or retried.
 */
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

class EnterGameListener implements FNIHttpListener {
   final FNLog2Manager manager;

   EnterGameListener(FNLog2Manager manager) {
      this.manager = manager;
   }

   @Override
   public void reqOnException(FNHttpResponse response, String reason) {
      LogUtil.i("logEnterGame exception: " + reason);
   }

   @Override
   public void reqOnFailed(FNHttpResponse response, String failType) {
      LogUtil.i("logEnterGame fail: " + failType);
   }

   @Override
   public void reqOnSuccess(FNHttpResponse response) {
      LogUtil.i("logEnterGame succ");
   }
}
