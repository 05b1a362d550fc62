/*
 * Callback for a session outside allowed hours or over its allowed play time.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

public interface PlayTimeCallback {
    void onNotInPlayTime(String type, String message);

    void onOverPlayTime(String type, String message);
}
