/*
 * Reads the device-wide locale from Resources.getSystem(), so an app-level locale override does
 * not affect it. API 24 and later take the first entry of the locale list, or Locale.getDefault()
 * when that list is empty.
 */
package com.lanvelor.fnsdk.core.util.common.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class AppUtils {

	/**
	 * The device's locale, whatever locale the app's own resources use.
	 */
	@SuppressWarnings("deprecation")
	public static Locale getSystemLocale(Context context) {
		Configuration config = Resources.getSystem().getConfiguration();
		if (Build.VERSION.SDK_INT >= 24) {
			return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
		}
		return config.locale;
	}
}
