/*
 * Bridges a provider answer to a typed callback: kind picks the parser in RealNameCore.parse, and
 * a null parse result becomes onFail with the server's message.
 */
package com.lanvelor.fn.common.realname.core;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.util.LogUtil;

/**
 * 接入方数据回调：交给 RealNameCore 解析后，把结果转给实名库的回调。
 */
class ProviderCallback implements IRealResultCallback {
    final String kind;
    final RealNameCheckCallback callback;

    ProviderCallback(String kind, RealNameCheckCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String msg, String action, Object data) {
        Object result = null;
        try {
            // Parsing runs even when callback is null, so side effects such as storing the config
            // still happen; data that is not a String throws here and counts as no result.
            result = RealNameCore.getInstance().parse(kind, (String) data);
        } catch (Exception e) {
            LogUtil.error("realname", kind + " parse error: " + e.getMessage());
        }
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFail(msg);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        LogUtil.error("realname", kind + " fail: " + code + "," + msg);
        if (callback != null) {
            callback.onFail(msg);
        }
    }
}
