/*
 * Callback for the result of one stat event send.
 */
package com.lanvelor.fnsdk.core.stat;

interface SendResultListener {
    void onSendResult(boolean success);
}
