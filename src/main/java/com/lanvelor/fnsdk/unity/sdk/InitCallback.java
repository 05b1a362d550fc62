package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * Receives the ChatKit init result for an InitTask and passes it on to both the task's listener
 * and the shared init state.
 */
class InitCallback extends UnityChatHost.ChatCallbackBase {
    final InitTask owner;

    InitCallback(InitTask task, String apiKey, FNParam fnParam) {
        // ChatCallbackBase is an inner class of UnityChatHost, so its constructor needs the
        // enclosing instance; the task's owner supplies it.
        task.owner.super(apiKey, fnParam);
        this.owner = task;
    }

    @Override
    public void onBack(int code, String message, ChatParam chatParam) {
        // A null chatBack is allowed; the init state is still updated below.
        if (owner.chatBack != null) {
            owner.chatBack.onBack(code, message, chatParam);
        }

        // The result is stored before fire so that anything fire triggers reads the new
        // code, message and param.
        owner.owner.initState.code = code;
        owner.owner.initState.message = message;
        owner.owner.initState.chatParam = chatParam;
        owner.owner.initState.fire();
    }
}
