package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * Adapts an FNBack result to a ChatCallbackBase callback and also records it in the owner's
 * initState.
 */
class ResultBack implements FNBack {
    final ChatUnityApi owner;
    final ChatUnityApi.ChatCallbackBase callback;

    ResultBack(ChatUnityApi api, ChatUnityApi.ChatCallbackBase chatCallbackBase) {
        this.owner = api;
        this.callback = chatCallbackBase;
    }

    @Override
    public void onBack(int code, String message, FNParam fnParam) {
        ChatParam param = new ChatParam();
        if (fnParam != null) {
            fnParam.fromJson(fnParam.toJson());
        }
        // The callback is told first; the init state is only written afterwards, so the callback
        // still sees the previous state values.
        callback.onBack2(code, message, param);

        // The fields are set before onFinish, so that onFinish reads the values for this result.
        owner.initState.resultCode = code;
        owner.initState.resultMessage = message;
        owner.initState.resultParam = param;
        owner.initState.onFinish();
    }
}
