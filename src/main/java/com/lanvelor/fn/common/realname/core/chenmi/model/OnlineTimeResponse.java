/*
 * Parses the online-time report reply into two strings, the server time and the seconds the server
 * has recorded as played. Both are read as longs from "data" and stored as decimal text.
 */
package com.lanvelor.fn.common.realname.core.chenmi.model;

import org.json.JSONObject;

/**
 * 上报在线时长的返回：{"code":1,"data":{"time":服务器时间(秒),"online_time":服务器记录的已玩秒数}}。
 */
public class OnlineTimeResponse {
    String time;
    String key;

    /** 返回 null 表示失败或无法解析 */
    public OnlineTimeResponse parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");
            // A code other than 1, or a missing data object, counts as failure and returns null
            // without throwing.
            if (obj.optInt("code") != 1 || data == null) {
                return null;
            }
            // getLong throws if a field is missing or not numeric, and the catch turns that into
            // null; time may already be set on this object when online_time fails.
            time = String.valueOf(data.getLong("time"));
            key = String.valueOf(data.getLong("online_time"));
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    public String getTime() {
        return time;
    }

    /** 服务器记录的已玩秒数 */
    public String getKey() {
        return key;
    }
}
