package com.lanvelor.fnsdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 as 32 lowercase hex chars, or null when the data cannot be read.
 */
public class Md5Utils {

	public static String md5(File file) {
		return md5(file, 0);
	}

	/**
	 * Hashes an APK as it was before its zip comment was written: the bytes up to the
	 * comment-length field, then that field as zero. A commentLen of 0 hashes the whole file.
	 */
	public static String md5(File file, int commentLen) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			long remain = commentLen > 0 ? file.length() - commentLen - 2 : file.length();
			byte[] buf = new byte[8192];
			int len;
			while (remain > 0 && (len = in.read(buf, 0, (int) Math.min(buf.length, remain))) != -1) {
				digest.update(buf, 0, len);
				remain -= len;
			}
			if (commentLen > 0) {
				digest.update(DigitUtils.short2Byte((short) 0));
			}
			return CyptoUtil.toHex(digest.digest());
		} catch (Throwable t) {
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static String md5(InputStream in) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			return CyptoUtil.toHex(digest.digest());
		} catch (Throwable t) {
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
