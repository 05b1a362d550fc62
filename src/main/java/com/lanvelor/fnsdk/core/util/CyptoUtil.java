/*
 * Formats bytes as lowercase hexadecimal, two digits per byte.
 */
package com.lanvelor.fnsdk.core.util;

public class CyptoUtil {

	/**
	 * 将字节数组转换为16进制字符串
	 * @param data  字节数组
	 * @return 16进制字符串
	 */
	public static String toHex(byte[] data){
        StringBuilder r = new StringBuilder(data.length*2);
        for(int i = 0; i < data.length; i++){
            // The high nibble comes first, and the mask removes sign extension, so byte -1 gives
            // "ff".
            r.append(hexDigits[(data[i] >> 4) & 0xf]);
            r.append(hexDigits[data[i] & 0xf]);
        }
        return r.toString();
    }
    
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
}
