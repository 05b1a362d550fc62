/*
 * Hook run before each real-name HTTP request that adds the provider's fnpid, the configured game
 * id as client_id, and the provider's common parameters.
 */
package com.lanvelor.fnsdk.core.realName;

import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.platform.FNConfig;

/**
 * 实名制请求前回调
 */
class RealNameRequestListener implements FNHttpBeforeRequestListener {
    final FNRealNameDataProvider provider;

    RealNameRequestListener(FNRealNameDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        request.addParam("fnpid", provider.fnPid).addParam("client_id", FNConfig.fn_gameId).addParam(provider.getCommonParams());
    }
}
