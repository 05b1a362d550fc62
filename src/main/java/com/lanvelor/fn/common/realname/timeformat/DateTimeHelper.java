/*
 * Static helpers that format second-based timestamps as date text in the default time zone and
 * parse "yyyy-MM-dd HH:mm" text. They also check whether a moment falls inside the playable window
 * from the chenMiConfig of RealNameCore's config.
 */
package com.lanvelor.fn.common.realname.timeformat;

import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.model.PlayInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化和可玩时段判断，时间参数为秒。
 */
public class DateTimeHelper {

    public static String formatDateTime(long seconds) {
        // Multiplies by 1000 because Date takes milliseconds. A new formatter per call means no
        // SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    public static String toDateString(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** "yyyy-MM-dd HH:mm"，无法解析时返回 null */
    public static Date toDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 是否在配置的可玩时段（startTime-endTime, HH:mm）内，没有配置时段时都可玩 */
    public static boolean isAllowedTime(long seconds) {
        PlayInfo playInfo = RealNameCore.getInstance().getConfig().chenMiConfig;
        int start = toMinutes(playInfo.startTime);
        int end = toMinutes(playInfo.endTime);
        // A missing or unparseable bound returns -1, and then every time counts as allowed.
        if (start < 0 || end < 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        // Minute of the day in the default time zone: for example, 21:30 gives 1290.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (start <= end) {
            // The end is exclusive: 08:00-22:00 allows 08:00 but not 22:00, and equal bounds allow
            // nothing.
            return now >= start && now < end;
        }
        // 跨过零点的时段，如 22:00-08:00
        return now >= start || now < end;
    }

    private static int toMinutes(String time) {
        try {
            String[] parts = time.trim().split(":");
            // "8:05" gives 485. Only the first two parts are read and their ranges are not
            // checked; a null value or a missing part throws, which gives -1.
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return -1;
        }
    }
}
