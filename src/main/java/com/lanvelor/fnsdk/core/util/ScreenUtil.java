/*
 * Converts dp and sp to pixels and reads screen size and orientation from one shared context's
 * resources; createColorStateList builds text colours for the pressed and focused states.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/sp conversion for views built in code. init(Context) sets the context whose
 * resources are read; before it, the system resources are used.
 */
public class ScreenUtil {

	private static Context appContext;

	public static void init(Context context) {
		if (context != null) {
			// The application context is kept when there is one; a null argument leaves the
			// previous context in place.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	private static Resources resources() {
		return appContext != null ? appContext.getResources() : Resources.getSystem();
	}

	private static DisplayMetrics metrics() {
		return resources().getDisplayMetrics();
	}

	public static int dpiToPx(float dp) {
		// Adding 0.5 before truncating rounds the result: 4 dp at density 2.625 is 10.5, which
		// becomes 11.
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int spToPx(float sp) {
		return (int) (sp * metrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	public static boolean isLandscape() {
		return resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static ColorStateList createColorStateList(int normal, int pressed, int focused) {
		int[][] states = new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_focused }, {} };
		// States are checked in order and the first match wins, so a view that is both pressed and
		// focused takes the pressed colour; the empty set is the fallback.
		return new ColorStateList(states, new int[] { pressed, focused, normal });
	}
}
