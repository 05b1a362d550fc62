package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneUtils {

	/**
	 * Density of the default display in dpi; 0 without a context.
	 */
	public static int getDefaultDisplay(Context context) {
		if (context == null) {
			return 0;
		}
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Screen size in pixels as "width*height".
	 */
	public static String getPhonePixels(Context context) {
		if (context == null) {
			return "";
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}
}
