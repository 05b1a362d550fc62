package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class FNFileUtils {

	/**
	 * True when scoped storage applies to this app: Android 10 or later, a target of 29 or more,
	 * and no legacy external storage.
	 */
	public static boolean isOpenScopeStorage(Context context) {
		if (Build.VERSION.SDK_INT < 29 || context == null || context.getApplicationInfo().targetSdkVersion < 29) {
			return false;
		}
		return !Environment.isExternalStorageLegacy();
	}
}
