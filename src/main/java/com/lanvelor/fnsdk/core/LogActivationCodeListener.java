/*
 * Logs upload success of the activation code for code 1 and failure for every other code.
 */
package com.lanvelor.fnsdk.core;

final class LogActivationCodeListener implements SsjjFNListener {
    LogActivationCodeListener() {
    }

    public void onCallback(int code, String msg, SsjjFNParams data) {
        LogUtil.i(code == 1 ? "sy上传激活码成功" : "sy上传激活码失败");
    }
}
