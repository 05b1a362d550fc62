/*
 * Plain data holder for the anti-addiction limits, with defaults of 90 minutes a day for normal
 * minors and one hour over 15 days for guests.
 */
package com.lanvelor.fn.common.realname.core.model;

/**
 * 防沉迷时长限制。startTime/endTime 为可玩时段（HH:mm），为空时不限时段。
 */
public class PlayInfo {
    public String startTime = "";
    public String endTime = "";
    /** 普通未成年玩家每天可玩分钟数 */
    public long normalMinutes = 90;
    /** 游客在 guestDays 天内可玩小时数 */
    public double guestHours = 1;
    public long guestDays = 15;

    @Override
    public String toString() {
        // With empty times this prints a bare "-".
        return "PlayInfo{" + startTime + "-" + endTime + ", normalMinutes=" + normalMinutes
                + ", guestHours=" + guestHours + ", guestDays=" + guestDays + '}';
    }
}
