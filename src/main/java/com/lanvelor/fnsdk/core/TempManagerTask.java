/*
 * Thread whose run passes the stored flag and value to the manager's onBindCheckResult, so the
 * bind-check result is delivered on whichever thread runs it.
 */
package com.lanvelor.fnsdk.core;

class TempManagerTask extends Thread {

    final SsjjFNTempManager manager;
    final boolean flag;
    final String value;

    TempManagerTask(SsjjFNTempManager m, boolean f, String v) {
        manager = m;
        flag = f;
        value = v;
    }

    @Override
    public void run() {
        manager.onBindCheckResult(flag, value);
    }
}
