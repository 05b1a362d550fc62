/*
 * Receives whether a reported event reached the data provider, with its message.
 */
package com.lanvelor.fn.common.realname.event;

/**
 * 统计事件发送结果。
 */
public interface EventCallback {
    void onResult(boolean success, String msg);
}
