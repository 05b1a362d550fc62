package com.lanvelor.fnsdk.core.util;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

import java.util.Locale;

public class Ut {

	/**
	 * Region of the device's locale, e.g. "CN"; "" when unknown.
	 */
	public static String getSystemLanguageRegion(Context context) {
		Locale locale = AppUtils.getSystemLocale(context);
		return locale == null ? "" : locale.getCountry();
	}
}
