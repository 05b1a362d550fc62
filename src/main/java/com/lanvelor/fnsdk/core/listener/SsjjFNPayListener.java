/*
 * Payment outcome callback with success, failure-with-message and cancel methods.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String error);
    void onCancel();
}
