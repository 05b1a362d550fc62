/*
 * Runs just before the authentication request is sent and adds the shared identity fields: the
 * provider's pid, the configured game id as client_id, and the common parameter map.
 */
package com.lanvelor.fnsdk.core.realName;

import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.platform.FNConfig;

class AuthenticationBeforeRequest implements FNHttpBeforeRequestListener {
   final FNRealNameDataProvider provider;

   AuthenticationBeforeRequest(FNRealNameDataProvider provider) {
      this.provider = provider;
   }

   @Override
   public void beforeRequest(FNHttpRequest request) {
      request.addParam("fnpid", this.provider.fnPid).addParam("client_id", FNConfig.fn_gameId).addParam(this.provider.getCommonParams());
   }
}
