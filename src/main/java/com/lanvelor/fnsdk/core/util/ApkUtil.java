/*
 * Static readers of the running app's own package data through PackageManager and ApplicationInfo,
 * plus a few device and process helpers. getPackageInfo and getMetaDataBundle do the lookups with
 * the flags each getter needs and turn any Throwable into null, so most getters only need a null
 * check.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.LogUtil;

import java.security.MessageDigest;

/**
 * Reads the running app's package and manifest information. Each getter returns null (0, false
 * or the default) when the information cannot be read.
 */
public class ApkUtil {

	private static PackageInfo getPackageInfo(Context context, int flags) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
		} catch (Throwable t) {
			// Logged, unlike getMetaDataBundle, which fails silently.
			LogUtil.exceptionLog("getPackageInfo -> ", t);
			return null;
		}
	}

	private static Bundle getMetaDataBundle(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * The permissions the manifest requests.
	 */
	public static String[] getApkPermissionList(Context context) {
		PackageInfo info = getPackageInfo(context, PackageManager.GET_PERMISSIONS);
		return info == null ? null : info.requestedPermissions;
	}

	public static ActivityInfo[] getDeclareActivityList(Context context) {
		PackageInfo info = getPackageInfo(context, PackageManager.GET_ACTIVITIES);
		return info == null ? null : info.activities;
	}

	public static ProviderInfo[] getDeclareProvider(Context context) {
		PackageInfo info = getPackageInfo(context, PackageManager.GET_PROVIDERS);
		return info == null ? null : info.providers;
	}

	public static String getAppName(Context context) {
		try {
			// Concatenating with an empty string turns the CharSequence label into a String.
			return "" + context.getApplicationInfo().loadLabel(context.getPackageManager());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context, 0);
		// Missing package info and a null versionName both give an empty string, never null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Path of the installed APK.
	 */
	public static String getSrcApkPath(Context context) {
		return context.getApplicationInfo().sourceDir;
	}

	/**
	 * Resource entry name of the app icon, e.g. "ic_launcher".
	 */
	public static String getIcoName(Context context) {
		try {
			return context.getResources().getResourceEntryName(context.getApplicationInfo().icon);
		} catch (Throwable t) {
			return "";
		}
	}

	/**
	 * MD5 of the first signing certificate, as lowercase hex.
	 */
	@SuppressWarnings("deprecation")
	public static String getSignMd5Str(Context context) {
		try {
			PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null info, an empty signatures array or any digest error falls into the catch and
			// yields null; when there are several certificates only signatures[0] is hashed.
			return CyptoUtil.toHex(digest.digest(info.signatures[0].toByteArray()));
		} catch (Throwable t) {
			return null;
		}
	}

	public static String getMetaData(Context context, String key) {
		Bundle metaData = getMetaDataBundle(context);
		if (metaData == null || metaData.get(key) == null) {
			return null;
		}
		// Any value type is returned through toString, so an integer meta-data value 100 comes
		// back as "100".
		return metaData.get(key).toString();
	}

	public static boolean getBooleanMetaData(Context context, String key, boolean def) {
		Bundle metaData = getMetaDataBundle(context);
		if (metaData == null || !metaData.containsKey(key)) {
			return def;
		}
		Object value = metaData.get(key);
		// Booleans pass through; other values count as true only when their text is "true" in any
		// case or exactly "1", so integer 1 is true while "yes" or 2 is false, and a key mapped to
		// null reads as "null" and gives false.
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return "true".equalsIgnoreCase("" + value) || "1".equals("" + value);
	}

	public static int getTargetSdkVersion(Context context) {
		return context.getApplicationInfo().targetSdkVersion;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static void killAppProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		// System.exit(0) runs only if killProcess returns to this thread.
		System.exit(0);
	}
}
