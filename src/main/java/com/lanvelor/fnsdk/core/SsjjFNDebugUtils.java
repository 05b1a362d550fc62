/*
 * Writes Android debug logs prefixed with "fnsdk: " on every line, gated by a flag that starts
 * from LogUtil.isLog() and can be forced on.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class SsjjFNDebugUtils {
	private static boolean debugEnabled = LogUtil.isLog();

	/**
	 * 关闭调试模式
	 */
	public static void closeDebug() {
		// Goes back to the LogUtil setting rather than false, so output stays on while LogUtil
		// logging is on.
		debugEnabled = LogUtil.isLog();
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			// Concatenation turns a null message into "null", and each newline gets the prefix so
			// multi-line text stays tagged.
			msg = "" + msg;
			msg = msg.replace("\n", "\nfnsdk: ");
			Log.d(tag, "fnsdk: " + msg);
		}
	}

	/**
	 * 开启调试模式
	 */
	public static void openDebug() {
		debugEnabled = true;
	}
}
