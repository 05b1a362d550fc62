/*
 * Converts between timestamps, Date objects and "yyyy-MM-dd[ HH:mm]" strings, and counts whole
 * days between two timestamps. getData accepts seconds or milliseconds and feeds the string
 * formatters. getIntervalDay normalizes both timestamps to midnight through DateTimeHelper before
 * taking the difference.
 */
package com.lanvelor.fnsdk.core.util;

import com.lanvelor.fn.common.realname.timeformat.DateTimeHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FnTimeUtils {

	public static Date strToDateMinute(String strData) {
		return strToDate(strData, "yyyy-MM-dd HH:mm");
	}

	public static Date strToDate(String strData, String format) {
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(format);
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null on unparseable text instead of throwing.
		return formatter.parse(strData, pos);
	}

	public static String getTimeToString(long timeInS) {
		return getStringToday(getData(timeInS), "yyyy-MM-dd HH:mm");
	}
	
	public static String getDateString(long timeInS) {
		return getStringToday(getData(timeInS), "yyyy-MM-dd");
	}

	/**
	 * 计算两个时间相隔的天数
	 */
	public static int getIntervalDay(long old, long newDate) {
		// Appending " 00:00" drops the time of day, so only calendar days are compared.
		String olds = DateTimeHelper.toDateString(old) + " 00:00";
		String news = DateTimeHelper.toDateString(newDate) + " 00:00";
		Date oldDate = DateTimeHelper.toDate(olds);
		Date newD = DateTimeHelper.toDate(news);
		long l = oldDate.getTime() - newD.getTime();
		// The absolute value makes argument order irrelevant. For example, a 172,800,000 ms gap
		// divided by 86,400,000 gives 2.
		return (int) (Math.abs(l) / (24 * 60 * 60 * 1000));
	}

	public static String getStringToday(Date day, String dateFormatType) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormatType);
		return formatter.format(day);
	}

	// 小于1E10的值视为秒，转换为毫秒
	public static Date getData(long timeInS) {
		// For example, 1,700,000,000 is below the threshold, so it is treated as seconds and
		// multiplied by 1000.
		if (timeInS < 10000000000f) {
			timeInS = timeInS * 1000;
		}
		return new Date(timeInS);
	}
}
