/*
 * Receives a ChenMi state, an auth string and an extra map, and returns a boolean.
 */
package com.lanvelor.fn.common.realname;

import java.util.Map;

public interface IPlayChenMiListener {
    boolean onChenMiCallback(int state, String auth, Map<String, String> extraJsonMap);
}
