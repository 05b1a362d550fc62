/*
 * Reports whether the screen is in landscape orientation, treating a null context as landscape.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.res.Configuration;

public class UITool {
	
	public static boolean IsScreenLandscape(Context context) {
		if (context != null) {
			int screenOrientation = context.getResources().getConfiguration().orientation;
			return screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
		}

		return true;
	}
}
