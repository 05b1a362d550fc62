/*
 * Decodes, encodes and saves images, and registers saved files in the system album through
 * SsjjMediaStore. Base64 data, local files and URLs each get a target path from albumPath, with
 * the extension taken from extOf or the data header, and local writes go through writeToAlbum,
 * which writes and then registers. The public save methods return the path or null, or report
 * through a listener, instead of throwing.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.common.file.core.SsjjMediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtils {

	public static Bitmap createBitmap(InputStream inputStream) {
		return BitmapFactory.decodeStream(inputStream);
	}

	/**
	 * PNG bytes of the bitmap as Base64 without line breaks.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static boolean savaBitmapToLocalPNG(String path, Bitmap bitmap, int quality) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			FileUtils.makeDirs(file.getAbsolutePath());
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		} catch (Throwable t) {
			LogUtil.exceptionLog("savaBitmapToLocalPNG -> ", t);
			return false;
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * The legal form of savePath, or a new file in the SDK's Pictures folder when it is empty.
	 */
	private static String albumPath(Context context, String savePath, String ext) {
		if (!TextUtils.isEmpty(savePath)) {
			return FNFilePathUtils.transformPathToLegal(context, savePath);
		}
		// Without a savePath the name is "fn_" plus the current milliseconds plus ext, such as
		// fn_<millis>.png.
		return FNFilePathUtils.getSdCardRootDir(context, Environment.DIRECTORY_PICTURES) + File.separator + "fn_"
				+ System.currentTimeMillis() + ext;
	}

	private static String extOf(String name, String def) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String ext = dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot).toLowerCase();
		return ext.matches("\\.(png|jpe?g|gif|webp)") ? ext : def;
	}

	private static String writeToAlbum(File file, InputStream in) {
		boolean written = FileUtils.writeFileByStream(file, in, false);
		// The input stream is closed here whether or not the write worked, so callers hand over
		// its ownership.
		IOUtils.closeQuietly(in);
		if (!written) {
			return null;
		}
		// The album registration result is ignored; the path is returned once the write has
		// succeeded.
		SsjjMediaStore.addImageToAlbum(file);
		return file.getAbsolutePath();
	}

	/**
	 * Saves "data:image/...;base64,..." data, or bare Base64, and returns the saved path; null on
	 * failure.
	 */
	public static String saveBase64ImageToAlbum(Context context, String data, String savePath) {
		try {
			String ext = ".png";
			if (data.contains(",")) {
				String head = data.substring(0, data.indexOf(',')).toLowerCase();
				// Only the header before the first comma picks the extension: a jpeg or jpg header
				// gives .jpg, and any other header, or none, keeps .png.
				ext = head.contains("jpeg") || head.contains("jpg") ? ".jpg" : ext;
				data = data.substring(data.indexOf(',') + 1);
			}
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return writeToAlbum(new File(albumPath(context, savePath, ext)), new ByteArrayInputStream(bytes));
		} catch (Throwable t) {
			// Null data and invalid Base64 both throw and end up here.
			LogUtil.exceptionLog("saveBase64ImageToAlbum -> ", t);
			return null;
		}
	}

	/**
	 * Copies an image file and returns the saved path; null on failure.
	 */
	public static String saveImgFileToAlbum(Context context, String filePath, String savePath) {
		try {
			File target = new File(albumPath(context, savePath, extOf(filePath, ".jpg")));
			// Copying a file onto itself would truncate it when the output stream opens, so a
			// matching target is only registered.
			if (target.getAbsolutePath().equals(new File(filePath).getAbsolutePath())) {
				return SsjjMediaStore.addImageToAlbum(target) ? target.getAbsolutePath() : null;
			}
			return writeToAlbum(target, new FileInputStream(filePath));
		} catch (Throwable t) {
			LogUtil.exceptionLog("saveImgFileToAlbum -> ", t);
			return null;
		}
	}

	/**
	 * Downloads the image and reports 0 with "savePath", or 1 on failure.
	 */
	public static void saveUrlFileToAlbum(Context context, String url, String savePath, final SsjjFNListener listener) {
		DownUtil.download(url, albumPath(context, savePath, extOf(url, ".jpg")), new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// The saved path comes from the download callback, not from the path passed in.
				String path = data == null ? null : data.get("savePath");
				if (code == 0 && !TextUtils.isEmpty(path)) {
					SsjjMediaStore.addImageToAlbum(new File(path));
					if (listener != null) {
						SsjjFNParams resParams = new SsjjFNParams();
						resParams.put("savePath", path);
						listener.onCallback(0, "保存成功", resParams);
					}
				} else if (listener != null) {
					listener.onCallback(1, "保存失败", new SsjjFNParams());
				}
			}
		});
	}
}
