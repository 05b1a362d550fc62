/*
 * Real-name check callback that acts only on success. When the returned state is 5, it puts
 * FNRealNameManager into the mode set by setIsOnlyOpenAnti(true) and then opens anti-addiction.
 * Start, failure and all other states are ignored.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fnsdk.core.realName.FNRealNameManager;

class RealNameCallback implements RealNameCheckCallback<Integer> {
    final SdkAdapterDispatcher sdk;

    RealNameCallback(SdkAdapterDispatcher sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Integer state) {
        if (state.intValue() == 5) {
            FNRealNameManager manager = FNRealNameManager.getInstance();
            // The flag is set before openAntiAddiction runs, so that call sees it.
            manager.setIsOnlyOpenAnti(true);
            manager = FNRealNameManager.getInstance();
            manager.openAntiAddiction();
        }
    }

    @Override
    public void onFail(String message) {
    }
}
