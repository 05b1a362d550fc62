/*
 * Receives a provider's outcome: code, message, action and data on success, or a code with extra
 * data on failure.
 */
package com.lanvelor.fn.common.realname;

public interface IRealResultCallback<T> {
    void onSuccess(int code, String msg, String action, T data);

    void onFail(int code, String extraData);
}
