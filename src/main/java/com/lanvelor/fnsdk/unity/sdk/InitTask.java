/*
 * Runnable that starts ChatKit initialisation with the stored chat parameters. The result goes to
 * an InitCallback for the "init" key, which passes it to chatBack and records it in the owner's
 * init state. Each run starts init again.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class InitTask implements Runnable {
    final UnityChatHost owner;

    final ChatParam chatParam;
    final FNParam fnParam;
    final ChatBack chatBack;

    InitTask(UnityChatHost owner, ChatParam param, FNParam fnParam, ChatBack chatBack) {
        this.owner = owner;
        this.chatParam = param;
        this.fnParam = fnParam;
        this.chatBack = chatBack;
    }

    @Override
    public void run() {
        ChatKit.init(chatParam, new InitCallback(this, "init", fnParam));
    }
}
