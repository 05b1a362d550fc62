/*
 * Wraps android.util.Log behind static flags that init sets from whether certain files exist under
 * external storage, with the file names built by SsjjFNUtility.dd. Until init runs, every flag is
 * false, so the gated methods print nothing, while e(String) and log always print. Each method
 * strips newlines from the message, and a null message prints as "null" through string
 * concatenation.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanvelor.fnsdk.core.util.ThreadUtils;

import java.io.File;

/**
 * Log输出
 * 
 */
public class LogUtil {
	private static boolean log = false;
	private static boolean _isTestMode = false;
	private static boolean _isAllowFiddlerCatch = false;

	/**
	 * 输出 Error 错误的Log（不受日志开关限制）
	 * 
	 */
	public static void e(String msg) {
		// Printed even when logging is off, with an empty tag.
		Log.e("", "" + ("" + msg).replace("\n", ""));
	}

	/**
	 * 输出 Error 错误的Log
	 */
	public static void e(String tag, String msg) {
		if (log)
			Log.e(tag, "" + ("" + msg).replace("\n", ""));
	}

	/**
	 * 输出 Error 错误的Log，加密
	 * 
	 */
	public static void eEncodeLog(String msg) {
		if (log)
			try {
				// The message goes through SsjjFNUtility.dd before printing, and any Throwable
				// from that call is only printed as a stack trace.
				Log.e("", "" + SsjjFNUtility.dd(("" + msg).replace("\n", "")));
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}

	public static void eLog(String msg) {
		if (log)
			Log.e("", "" + ("" + msg).replace("\n", ""));
	}

	/**
	 * 输出Exception日志
	 * 
	 */
	public static void exceptionLog(String msg, Throwable e) {
		if (log) {
			msg = ("" + msg).replace("\n", "");
			Log.w("", "" + msg + ":", e);
		}
	}

	public static void exceptionLog(Throwable e) {
		exceptionLog("", e);
	}

	public static void i(String msg) {
		if (log)
			Log.i("", "" + ("" + msg).replace("\n", ""));
	}

	public static void i(String tag, String msg) {
		if (log)
			Log.i(tag, "" + ("" + msg).replace("\n", ""));
	}

	/**
	 * 输出 Info 的Log，加密
	 * 
	 */
	public static void iEndoceLog(String msg) {
		try {
			if (log)
				Log.i("", "" + SsjjFNUtility.dd(("" + msg).replace("\n", "")));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void init(Context context) {
		final String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// If either check throws, log and _isAllowFiddlerCatch keep their previous values.
		try {
			log = new File(root + SsjjFNUtility.dd("")).exists();
			_isAllowFiddlerCatch = new File(root + File.separator
					+ SsjjFNUtility.dd("")).exists();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// This check sits outside the try, so a failure here reaches the caller.
		_isTestMode = new File(root + File.separator
				+ SsjjFNUtility.dd("")).exists();
		if (_isTestMode) {
			// ToastRunnable is posted to the UI thread through ThreadUtils only when the test-mode
			// file exists.
			ThreadUtils.runOnUiThread(context, new ToastRunnable(context));
		}
	}

	public static boolean isAllowFiddlerCatch() {
		return _isAllowFiddlerCatch;
	}

	public static boolean isIsTestMode() {
		return _isTestMode;
	}

	public static boolean isLog() {
		return log;
	}

	public static void log(String msg) {
		// Unlike i, this is not gated by the log flag.
		Log.i("", "" + ("" + msg).replace("\n", ""));
	}
}
