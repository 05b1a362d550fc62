/*
 * Hands the reply to the identity-authentication request back to the real-name callback. The
 * server code and raw body are forwarded unchanged, with the request type stored at construction.
 */
package com.lanvelor.fnsdk.core.realName;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class AuthenticationResponseListener implements FNHttpOnResponseListener {
   final IRealResultCallback callback;
   final FNRealNameDataProvider provider;
   final String requestType;

   AuthenticationResponseListener(FNRealNameDataProvider provider, IRealResultCallback callback, String requestType) {
      this.provider = provider;
      this.callback = callback;
      this.requestType = requestType;
   }

   @Override
   public void onResponse(FNHttpResponse response) {
      // A null or empty body skips onSuccess and reports failure code -1 with a fixed message.
      if (!TextUtils.isEmpty(response.data)) {
         this.callback.onSuccess(response.code, "", this.requestType, response.data);
      } else {
         this.callback.onFail(-1, "访问返回参数为空");
      }

   }
}
