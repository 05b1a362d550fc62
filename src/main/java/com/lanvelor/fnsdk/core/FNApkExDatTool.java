/*
 * Reads and writes a channel-data record stored as a trailer inside the APK's ZIP comment.
 * getApkExDat first asks FNApkExDatToolV2 for the copy kept in the V2 signing block and falls back
 * to the comment only when that copy is absent or empty. readFNApkExDat scans the comment
 * backwards for the "FNDAT" magic and then walks the fields in reverse order. writeFNApkExDat
 * appends a record and enlarges the comment-length field by the record size.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.DigitUtils;
import com.lanvelor.fnsdk.core.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 用途：读取/写入 渠道信息到apk文件的comment中
 * 数据格式：
 * | 0(1B) | data | dataLen(4B) | dataFormat(1B) | encodeType(1B) | version(1B) | 'F' 'N' 'D' 'A' 'T' |
 */

public class FNApkExDatTool {

	/**
	 * readFully throws EOFException when fewer bytes than data.length remain, so callers never see
	 * a short read.
	 */
	private static void readAt(RandomAccessFile accessFile, long offset, byte[] data) throws IOException {
		accessFile.seek(offset);
		accessFile.readFully(data);
	}

	/**
	 * Returns null only when the file is missing or neither location holds a record. A non-empty
	 * V2 record takes precedence over the comment.
	 */
	public static FNApkExDat getApkExDat(String apkPath) {
		if (!new File(apkPath).exists()) {
			LogUtil.i("getApkExDat cancel: not found " + apkPath);
			return null;
		}

		FNApkExDat exDat = FNApkExDatToolV2.getApkExDatV2Sign(apkPath);
		if (exDat == null || !exDat.hasExtData()) {
			exDat = getFNApkExDat(apkPath);
		}

		return exDat;
	}

	public static FNApkExDat getFNApkExDat(String apkPath) {
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			LogUtil.i("getFNApkExDat cancel: not found " + apkPath);
			return null;
		}

		return readFNApkExDat(apkFile);
	}

	/**
	 * Decoded record shared by the comment-based and signing-block readers. signVer tells the
	 * caller which of the two produced it.
	 */
	public static class FNApkExDat {
		public static final int SIGN_VER_V1 = 1;
		public static final int SIGN_VER_V2 = 2;
		public static final byte ENCODE_TYPE_NONE = 0;
		public static final byte ENCODE_TYPE_FNSDK = 1;
		public static final byte ENCODE_TYPE_CUSTOMER = 2;
		public static final byte DATA_FORMAT_STRING = 0;
		public static final byte DATA_FORMAT_JSON = 1;
		public static final byte DATA_FORMAT_XML = 2;

		public byte encodeType = ENCODE_TYPE_NONE;
		public byte version = 1;
		public byte dataFormat = DATA_FORMAT_STRING;
		public int dataLen = 0;
		
		public String data = "";
		/**
		 * Offset of the record's leading zero byte, relative to the start of the comment. It stays
		 * -1 until the comment reader locates a record.
		 */
		public long noffsetOfComment = -1;//FNApkExDat前面对应的comment 字段

		public int signVer = SIGN_VER_V1; //签名版本

		/**
		 * True only for non-null, non-empty data, so a record with dataLen 0 counts as absent.
		 */
		public boolean hasExtData() {
			return (data != null)&&(data.length() > 0);
		}
		
		public String toString() {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("encodeType: ").append(encodeType);
			sBuilder.append("\n");
			sBuilder.append("dataFormat: ").append(dataFormat);
			sBuilder.append("\n");
			sBuilder.append("dataLen: ").append(dataLen);
			sBuilder.append("\n");
			sBuilder.append("data: ").append(data);
			sBuilder.append("\n");
			sBuilder.append("offsetOfComment: ").append(noffsetOfComment);
			return sBuilder.toString();
		}
	}

	/**
	 * Size of a whole comment record: 13 fixed bytes plus the UTF-8 length of data. For example,
	 * "abc" gives 3 + 13 = 16.
	 */
	public static int getFnExDatLen(String data) {
		//escte(1) + data + dataLen(4) + dataFormat(1) + encodeType(1) + version(1) + magic(5)
		if(data != null && data.length() >= 0) {
			return data.getBytes(Charset.forName("utf-8")).length + 1 + 4 + 1 + 1 + 1 + 5;
		} else {
			return 0;
		}
	}

	//模拟系统读apk查找FNApkExDat的数据
	public static FNApkExDat readFNApkExDat(File apkFile) {
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(apkFile, "r");
			// Length of the ZIP comment. With no comment there is nowhere a record could sit, so
			// the method returns null at once.
			long cl = CommentHnadler.getCommentLength(randomAccessFile.getChannel()); // commentLen
			LogUtil.i("cl=" + cl);
			if(cl == 0) return null;

			String endMagic = "FNDAT";

			boolean isOK = false;
			FNApkExDat exDat = null;

			// Tries every possible record end from the file's last byte back to the comment start.
			// Because the scan starts at the end, the most recently appended record is the one
			// found first.
			for (long endOffset = randomAccessFile.length(); endOffset > randomAccessFile.length() - cl; endOffset--) {
				byte[] data = endMagic.getBytes("UTF-8");

				long offset = endOffset - data.length;
				byte[] magicData = new byte[data.length];
				readAt(randomAccessFile, offset, magicData);

				boolean isEquals = Arrays.equals(magicData, data);

				if (isEquals) {
					exDat = new FNApkExDat();

					try {
						//跳过version
						offset -= 2;
						data = new byte[1];
						readAt(randomAccessFile, offset, data);

						int encodeType = data[0];
						exDat.encodeType = (byte) encodeType;

						offset--;
						data = new byte[1];
						readAt(randomAccessFile, offset, data);

						exDat.dataFormat = data[0];
					
						offset -= 4;
						data = new byte[4];
						readAt(randomAccessFile, offset, data);

						exDat.dataLen = DigitUtils.byte2Int(data);

						// Caps the allocation at 1 MiB. A longer stored length then reads only the
						// last 1 MiB before the length field, which normally fails the checks
						// below.
						if(exDat.dataLen > 1024*1024){//超过1M截断
							LogUtil.i("dataLen too big, cut " + exDat.dataLen + " -> " + (1024*1024));
							exDat.dataLen = 1024*1024;
						}

						offset -= exDat.dataLen;
						data = new byte[exDat.dataLen];
						readAt(randomAccessFile, offset, data);

						exDat.data = new String(data, "UTF-8");
					
						// Bytes that are not valid UTF-8 change size when re-encoded, so the
						// candidate is rejected and the scan moves one byte further back.
						if(exDat.data.getBytes("UTF-8").length != exDat.dataLen) {
							continue;
						}
					
						//数据前的0字节
						offset--;
						data = new byte[1];
						readAt(randomAccessFile, offset, data);
						if(data[0] != 0) {
							continue;
						}

						// The record must lie wholly inside the comment. Example: file length
						// 1000, cl 50 and a 16-byte record ending at 1000 give 1000 - 16 - 950 =
						// 34.
						if((randomAccessFile.length() - offset) <= cl) {
							exDat.noffsetOfComment = endOffset - getFnExDatLen(exDat.data) - (randomAccessFile.length() - cl);

							isOK = true;
							break;
						}
					} catch (Throwable e) {
						LogUtil.i("getFNApkExDat exception: " + e);
						e.printStackTrace();
						// Any read failure after the magic matched returns the partly filled
						// record instead of continuing the scan.
						return exDat;
					}
					// Reached when a matching record extends before the comment start. The outer
					// catch logs this, and the method returns null.
					throw new IOException("Out size of range: " + (randomAccessFile.length() - offset) + ", cl=" + cl);
				}
			}

			if (isOK) {
				LogUtil.i("" + exDat);
				return exDat;
			} else {
				LogUtil.i("no FNApkExDat");
				return null;
			}

		} catch (Throwable e) {
			LogUtil.i("getFNApkExDat exception: " + e);
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(randomAccessFile);
		}

		return null;
	}
	
	/**
	 * Appends a record; an existing record is not removed. Returns false for a missing file, null
	 * data or any IOException. Empty data still writes a 13-byte record.
	 */
	public static boolean writeFNApkExDat(File apkFile, String data) {
		if(apkFile == null || !apkFile.exists()) {
			LogUtil.i("Write extra data cancel: not found apk");
			return false;
		}
		
		if(data == null) return false;
		
		RandomAccessFile accessFile = null;

		try {
			accessFile = new RandomAccessFile(apkFile, "rw");

			long cl = CommentHnadler.getCommentLength(accessFile.getChannel());
			// The 2-byte comment-length field sits immediately before the comment in the
			// end-of-central-directory record.
			long comLen = apkFile.length() - cl - 2;//Apk文件中CommentLen的位置
			long fnExLen = getFnExDatLen(data);
			
			accessFile.seek(comLen);
			// The new comment length is cut to 16 bits. Existing comment plus record, for example
			// 0 + 16 = 16, must stay below 65536.
			byte[] tmp = DigitUtils.short2Byte((short) ((cl + fnExLen) & 0xffff));
			accessFile.write(tmp);
			
			// Seeking to the old end makes the following writes append the record right after the
			// existing comment, which is why the length field was enlarged first.
			accessFile.seek(apkFile.length());
			//escte
			accessFile.write(0);
			//data
			accessFile.write(data.getBytes("utf-8"));
			//dataLen
			accessFile.write(DigitUtils.int2Byte(data.getBytes("utf-8").length));
			//dataFormat 0 string
			accessFile.write(0);
			//encodeType 0
			accessFile.write(0);
			//version 1
			accessFile.write(1);
			//magic
			accessFile.write("FNDAT".getBytes("utf-8"));

			LogUtil.i("Write fn data success");
			return true;
		} catch (IOException ioException ) {
			ioException.printStackTrace();
			return false;
		}
		finally {
			IOUtils.closeQuietly(accessFile);
		}
	}
}
