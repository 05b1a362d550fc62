/*
 * Singleton whose startGame sends the enter-game event through EventSender only when
 * RealNameManager says entering the game has not been logged yet; otherwise nothing is sent and
 * the callback is never called.
 */
package com.lanvelor.fn.common.realname.platform;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.event.EventCallback;
import com.lanvelor.fn.common.realname.event.EventSender;

/**
 * 平台版：实名检查后开始游戏。接入的 SDK 自己不记进入游戏时，由这里发送进入游戏事件。
 */
public class PlatformManager {

    private static final PlatformManager instance = new PlatformManager();

    public static PlatformManager getInstance() {
        return instance;
    }

    public void startGame(EventCallback callback) {
        if (!RealNameManager.getInstance().hasLogEnterGame()) {
            EventSender.getInstance().sendEnterGameEvent(callback);
        }
    }
}
