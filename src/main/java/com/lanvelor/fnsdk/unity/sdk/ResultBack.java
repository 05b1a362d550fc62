/*
 * Turns an FNBack result into a chat result. The FNParam is copied into a new ChatParam through
 * JSON, and the wrapped chat callback receives it. The owner's shared init state then records the
 * same code, message and param.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class ResultBack implements FNBack {
    final UnityChatHost owner;
    final UnityChatHost.ChatCallbackBase callback;

    ResultBack(UnityChatHost api, UnityChatHost.ChatCallbackBase chatCallbackBase) {
        this.owner = api;
        this.callback = chatCallbackBase;
    }

    @Override
    public void onBack(int code, String message, FNParam fnParam) {
        // A null fnParam still gives an empty ChatParam, so neither the callback nor the init
        // state receives null.
        ChatParam param = new ChatParam();
        if (fnParam != null) {
            param.fromJson(fnParam.toJson());
        }
        callback.onBack(code, message, param);

        // The fields are set before fire, so that fire reads the values for this result.
        owner.initState.code = code;
        owner.initState.message = message;
        owner.initState.chatParam = param;
        owner.initState.fire();
    }
}
