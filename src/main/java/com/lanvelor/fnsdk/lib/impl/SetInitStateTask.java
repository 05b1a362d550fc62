/*
 * Posted by setCallbackInitState to replay the current init state, message and param to the
 * callback that was just set.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNBack;

class SetInitStateTask implements Runnable {

    final SdkImpl sdk;
    final FNBack back;

    SetInitStateTask(SdkImpl sdk, FNBack back) {
        this.sdk = sdk;
        this.back = back;
    }

    @Override
    public void run() {
        back.onBack(sdk.initState, sdk.initMessage, sdk.initParam);
    }
}
