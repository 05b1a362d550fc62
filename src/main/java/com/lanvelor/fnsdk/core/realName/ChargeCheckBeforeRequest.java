/*
 * Fills in the charge-check request just before it is sent. It adds the shared pid, client_id and
 * common parameters, plus the player's age when the manager is in only-open-anti mode.
 */
package com.lanvelor.fnsdk.core.realName;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.platform.FNConfig;

class ChargeCheckBeforeRequest implements FNHttpBeforeRequestListener {
   final FNRealNameDataProvider provider;

   ChargeCheckBeforeRequest(FNRealNameDataProvider provider) {
      this.provider = provider;
   }

   @Override
   public void beforeRequest(FNHttpRequest request) {
      request.addParam("fnpid", this.provider.fnPid).addParam("client_id", FNConfig.fn_gameId).addParam(this.provider.getCommonParams());
      // The age is added only when it is known and not "0". For example, mAge "16" adds age=16,
      // while "0" or an empty value leaves it out.
      if (FNRealNameManager.getInstance().getIsOnlyOpenAnti() && !TextUtils.isEmpty(FNRealNameManager.mAge) && !FNRealNameManager.mAge.equalsIgnoreCase("0")) {
         request.addParam("age", FNRealNameManager.mAge);
      }

   }
}
