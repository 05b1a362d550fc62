package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

/**
 * Names the emulator the app runs in, from the build fields that known emulators set.
 */
public class MnqUtil {

	// Build-field marker, then the tag reported for it.
	private static final String[][] KNOWN = {
			{ "genymotion", "genymotion" },
			{ "bluestacks", "bluestacks" },
			{ "nox", "nox" },
			{ "mumu", "mumu" },
			{ "ldplayer", "ldplayer" },
			{ "vbox86", "virtualbox" },
			{ "goldfish", "android_emulator" },
			{ "ranchu", "android_emulator" },
			{ "sdk_gphone", "android_emulator" },
			{ "google_sdk", "android_emulator" },
	};

	/**
	 * The emulator's tag, or "" on a real device.
	 */
	public static String getSimInfo(Context context) {
		String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.BRAND + "|"
				+ Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
		for (String[] known : KNOWN) {
			if (build.contains(known[0])) {
				return known[1];
			}
		}
		return "";
	}
}
