/*
 * Reads and writes typed values in private SharedPreferences files chosen by `spFileName`. Every
 * method first rejects a null context or an empty file name or key: getters then return
 * `defValue`, and writers and removers do nothing. Setters save with `apply()`, which updates
 * memory at once and writes to disk in the background. The two remove methods use `commit()`,
 * which writes synchronously before returning.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePrefUtils {

	public static boolean getBooleanParam(Context context, String spFileName, String key, boolean defValue) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		// Reading a key that was stored with a different type throws ClassCastException, as
		// SharedPreferences does.
		return sp.getBoolean(key, defValue);
	}

	public static int getIntParam(Context context, String spFileName, String key, int defValue) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static long getLongParam(Context context, String spFileName, String key, long defValue) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public static String getStringParam(Context context, String spFileName, String key, String defValue) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			// On invalid arguments this gives defValue, like the other getters.
			return defValue;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		// A missing key comes back as null here and is then replaced by `defValue`.
		String value = sp.getString(key, null);
		return value != null ? value : defValue;
	}

	public static void removeSpFile(Context context, String spFileName) {
		if (context == null || TextUtils.isEmpty(spFileName)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		// Deletes every key in the file, blocking the calling thread until the write finishes.
		sp.edit().clear().commit();
	}

	public static void removeSpKey(Context context, String spFileName, String key) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		// Only this key is removed; other keys in the file stay.
		sp.edit().remove(key).commit();
	}

	public static void setBooleanParam(Context context, String spFileName, String key, boolean value) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, value);
		// Returns before the disk write finishes; a read in the same process still sees the new
		// value at once.
		ed.apply();
	}

	public static void setIntParam(Context context, String spFileName, String key, int value) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, value);
		ed.apply();
	}

	public static void setLongParam(Context context, String spFileName, String key, long value) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(key, value);
		ed.apply();
	}

	public static void setStringParam(Context context, String spFileName, String key, String value) {
		if (context == null || TextUtils.isEmpty(spFileName) || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Passing a null value makes SharedPreferences remove the key instead of storing null.
		ed.putString(key, value);
		ed.apply();
	}
}
