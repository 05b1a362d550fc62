/*
 * SMT state callback that discards every reported state without acting on it.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.smt.SmtDataProvider;

class SmtStateIgnorer implements SmtDataProvider.SmtStateCallback {
    final SdkAdapterDispatcher sdk;

    SmtStateIgnorer(SdkAdapterDispatcher sdk) {
        this.sdk = sdk;
    }

    public void onSmtState(int state) {
    }
}
