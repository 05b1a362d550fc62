/*
 * Splits shorts and ints into little-endian bytes and rebuilds an int from the first four bytes of
 * an array.
 */
package com.lanvelor.fnsdk.core.util;

/**
 * Little-endian conversions, the byte order of the zip end record.
 */
public class DigitUtils {

	public static byte[] short2Byte(short value) {
		return new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff) };
	}

	public static byte[] int2Byte(int value) {
		return new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff),
				(byte) ((value >> 16) & 0xff), (byte) ((value >> 24) & 0xff) };
	}

	public static int byte2Int(byte[] data) {
		// Masking with 0xff stops sign extension, so byte 0xFF adds 255, not -1; {0x78, 0x56,
		// 0x34, 0x12} gives 0x12345678.
		return (data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24);
	}
}
