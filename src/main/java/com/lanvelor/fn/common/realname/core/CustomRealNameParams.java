/*
 * Filled by fromMap from an untyped map of scene values.
 */
package com.lanvelor.fn.common.realname.core;

import java.util.Map;

/**
 * 一次实名请求的场景：from(login/pay/chenmi/assi)、mode 实名类型、money 充值金额、callBack 结果回调。
 */
public class CustomRealNameParams {
    public String from = "";
    public int mode;
    public int money;
    public RealNameCheckCallback<Integer> callBack;

    /**
     * A null value leaves its field as it was, but callBack is always overwritten and becomes null
     * when the map lacks it; a value of the wrong type throws ClassCastException.
     */
    public CustomRealNameParams fromMap(Map map) {
        if (map == null) {
            return this;
        }
        if (map.get("from") != null) {
            from = (String) map.get("from");
        }
        if (map.get("mode") != null) {
            mode = (Integer) map.get("mode");
        }
        if (map.get("money") != null) {
            money = (Integer) map.get("money");
        }
        callBack = (RealNameCheckCallback<Integer>) map.get("callBack");
        return this;
    }
}
