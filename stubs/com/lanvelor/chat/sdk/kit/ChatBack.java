// Stand-in for the chat kit's callback type (com.lanvelor.chat.sdk.kit, a separate chat module of
// the same maker that is not part of this project).
package com.lanvelor.chat.sdk.kit;

public interface ChatBack {

	void onBack(int code, String message, ChatParam data);
}
