/*
 * Requests data for a named action and its parameters; the typed result comes back through
 * IRealResultCallback.
 */
package com.lanvelor.fn.common.realname;

import java.util.Map;

public interface IRealNameDataProvider<T> {
    void getData(String action, Map<String, String> params, IRealResultCallback<T> callback);
}
