/*
 * Collects device facts (time zone, language tag, OS API level, whether a package is installed)
 * and can restart the app. `getLanguageTypeAndCountry` builds a tag from `getSystemLanguage` and
 * Ut's region value. The restart schedules the launch activity on an alarm before ending the
 * process.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SystemUtil {
	
	public static String getCurrentTimeZone() {
		TimeZone tz = TimeZone.getDefault();

		// Uses the standard-time short name, so daylight saving is ignored.
		return tz.getDisplayName(false, TimeZone.SHORT);
	}


	/**
	 * A null or empty language gives "en". A language with no '-' or '_' gets the Ut region value
	 * appended after a hyphen, e.g. "zh" and "CN" give "zh-CN".
	 */
	public static String getLanguageTypeAndCountry(Context context) {

		String systemLanguage = getSystemLanguage(context);
		String language = Ut.getSystemLanguageRegion(context);
		if (StringUtil.isStringEmpty(systemLanguage)) {
			return "en";
		}

		//没有-_时，默认拼上设备信息
		if (systemLanguage.contains("-")
				|| systemLanguage.contains("_")) {

		} else {
			LogUtil.i("获取设备语言：" + systemLanguage + "-" + language );
			systemLanguage += ("-" + language);
		}
		return systemLanguage;
	}

	public static int getOsVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取设备系统语言
	 */
	public static String getSystemLanguage(Context view) {
		Locale currentLocale = AppUtils.getSystemLocale(view);
		String language = null;
		if (currentLocale != null) {
			language = currentLocale.getLanguage();
		}
		return language;
	}

	/**
	 * 是否安装指定app
	 */
	public static boolean hasInstallApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		try {
			// A missing package makes getPackageInfo throw; it is logged and the method returns
			// false.
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info != null) {
				return true;
			}
		} catch (Throwable t) {
			LogUtil.exceptionLog("hasInstallApp -> ", t);
		}

		return false;
	}

	public static void reboot(Context context) {
		reboot(context, 1500);
	}

	/**
	 * Sets an RTC_WAKEUP alarm `delay` ms from now (1500 in the one-argument form) to open the
	 * app's launch activity, then kills the process. FLAG_CANCEL_CURRENT replaces any earlier
	 * pending restart. A failure before the kill is swallowed and the process keeps running.
	 */
	public static void reboot(Context context, int delay) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			manager.set(android.app.AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + delay, restartIntent);
			android.os.Process.killProcess(android.os.Process.myPid());

			System.exit(0);
		} catch (Throwable t) {
		}
	}
}
