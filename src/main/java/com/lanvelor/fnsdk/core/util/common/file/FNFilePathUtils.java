package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Paths on external storage. Under scoped storage the SDK writes into the app's own external
 * directory (Android/data/<pkg>/files) instead of the storage root.
 */
public class FNFilePathUtils {

	public static String getExStorageRootPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Root for the SDK's files, with sub ("" for none) appended.
	 */
	public static String getSdCardRootDir(Context context, String sub) {
		if (FNFileUtils.isOpenScopeStorage(context)) {
			File dir = context.getExternalFilesDir(TextUtils.isEmpty(sub) ? null : sub);
			if (dir == null) {
				dir = TextUtils.isEmpty(sub) ? context.getFilesDir() : new File(context.getFilesDir(), sub);
			}
			return dir.getAbsolutePath();
		}
		String root = getExStorageRootPath(context);
		return TextUtils.isEmpty(sub) ? root : root + File.separator + sub;
	}

	/**
	 * Moves a path under the storage root into getSdCardRootDir when scoped storage forbids the
	 * root. Other paths are returned unchanged.
	 */
	public static String transformPathToLegal(Context context, String path) {
		if (TextUtils.isEmpty(path) || !FNFileUtils.isOpenScopeStorage(context) || isPrivatePath(context, path)) {
			return path;
		}
		String root = getExStorageRootPath(context);
		if (path.startsWith(root)) {
			return getSdCardRootDir(context, "") + path.substring(root.length());
		}
		return path;
	}

	/**
	 * True for a path inside the app's own data directory or its external app directory.
	 */
	public static boolean isPrivatePath(Context context, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return false;
		}
		if (path.startsWith(context.getApplicationInfo().dataDir)) {
			return true;
		}
		File exFiles = context.getExternalFilesDir(null);
		return exFiles != null && path.startsWith(exFiles.getParentFile().getAbsolutePath());
	}
}
