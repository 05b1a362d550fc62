package com.lanvelor.fnsdk.core.util.common.file.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.IOUtils;
import com.lanvelor.fnsdk.core.util.common.file.FNFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts image files into the system gallery. init(Activity) runs at SDK init and keeps the
 * application context used for the media store.
 */
public class SsjjMediaStore {

	private static Context appContext;

	public static void init(Activity activity) {
		if (activity != null) {
			appContext = activity.getApplicationContext();
		}
	}

	/**
	 * Under scoped storage the file is copied into Pictures through MediaStore, since the app's
	 * own directory is not in the gallery; otherwise the file is scanned where it is. False before
	 * init or on any failure.
	 */
	public static boolean addImageToAlbum(File file) {
		if (appContext == null || file == null || !file.isFile()) {
			return false;
		}
		if (!FNFileUtils.isOpenScopeStorage(appContext)) {
			MediaScannerConnection.scanFile(appContext, new String[] { file.getAbsolutePath() }, null, null);
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		Uri uri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
			ContentResolver resolver = appContext.getContentResolver();
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return false;
			}
			in = new FileInputStream(file);
			out = resolver.openOutputStream(uri);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (Throwable t) {
			LogUtil.exceptionLog("addImageToAlbum -> ", t);
			if (uri != null) {
				IOUtils.closeQuietly(out);
				try {
					appContext.getContentResolver().delete(uri, null, null);
				} catch (Throwable ignored) {
				}
			}
			return false;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
}
