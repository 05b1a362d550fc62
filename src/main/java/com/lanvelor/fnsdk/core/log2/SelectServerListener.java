/*
 * Logs, at info level, whether the select-server log request succeeded, failed (with its type) or
 * threw (with its reason); no state is kept.
 */
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

class SelectServerListener implements FNIHttpListener {
   final FNLog2Manager manager;

   SelectServerListener(FNLog2Manager manager) {
      this.manager = manager;
   }

   @Override
   public void reqOnException(FNHttpResponse response, String reason) {
      LogUtil.i("logSelectServer exception: " + reason);
   }

   @Override
   public void reqOnFailed(FNHttpResponse response, String failType) {
      LogUtil.i("logSelectServer fail: " + failType);
   }

   @Override
   public void reqOnSuccess(FNHttpResponse response) {
      LogUtil.i("logSelectServer succ");
   }
}
