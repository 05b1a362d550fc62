/*
 * Encodes and decodes text as Base64 over a caller-chosen 64-entry alphabet of character codes,
 * with ss1 as the default. encode turns the UTF-8 bytes into a bit string, cuts it into 6-bit
 * groups, maps each group through the alphabet and appends '=' padding. decode reverses this: it
 * maps characters back to 6-bit groups, drops the filler bits that the padding marks, and regroups
 * the bits into bytes. A string must be decoded with the same alphabet that encoded it. Both
 * directions return null or empty input unchanged and return "" after logging any error.
 */
package com.lanvelor.fnsdk.core.util;

import com.lanvelor.fnsdk.core.LogUtil;

public class CommonSecUtil {
	
	/**
	 * Default alphabet: the position of each of its 64 character codes is the 6-bit value that the
	 * code stands for.
	 */
	public static int[] ss1 = new int[] {
		108, 109, 80, 116, 117, 110, 97, 51, 52, 121, 122,
		65, 66, 67, 100, 101, 75, 76, 77, 53, 119, 120,
		114, 115, 55, 56, 78, 79, 118, 73, 81, 82, 83,
		84, 85, 86, 87, 88, 89, 90, 48, 49, 50, 69, 70,
		102, 103, 68, 98, 99, 104, 105, 106, 107, 74, 71,
		72, 54, 111, 112, 113, 57, 43, 47
    };
	
	/**
	 * Second 64-entry alphabet, which callers can pass to the two-argument encode and decode.
	 */
	public static int[] ss2 = new int[]{
		73,70,85,109,108,74,113,82,81,120,67,
		56,54,87,118,79,66,110,99,51,89,84,103,
		55,98,115,68,111,97,119,71,121,114,104,
		101,112,49,107,105,57,122,86,72,77,53,117,
		100,48,88,102,50,69,76,90,78,65,80,106,75,
		116,83,52,43,47
    };
	
	
    /**
     * base64解密（自定义字母表）
     */
    public static String decode(String encryptStr){
    	return decode(encryptStr, ss1);
    }
    
	/**
	 * The alphabet must be the one used by encode for this text.
	 */
	public static String decode(String encryptStr,int []alphabet) {
		if(encryptStr == null || encryptStr.length() == 0){
			return encryptStr;
		}
		
		try{
	        int debt = 0;
	        // The number of '=' marks how many 2-bit filler pairs encode appended, and those bits
	        // are removed further down.
	        if(encryptStr.endsWith("==")){
	        	debt = 2;
	        }else if(encryptStr.endsWith("=")){
	        	debt = 1;
	        }
	  
	        // Padding and CRLF line breaks are not alphabet characters, so they are stripped
	        // before lookup.
	        char[] charArry = encryptStr.replaceAll("=", "").replaceAll("\r\n", "").toCharArray();
	        String binaryBuffer = null;
	        StringBuffer binary = new StringBuffer();
	        for (int i = 0; i < charArry.length; i++) {
	            // A linear search: the index j where the character matches is its 6-bit value.
	            for (int j = 0; j < alphabet.length; j++) {
	                if (alphabet[j] == charArry[i]) {
	                    binaryBuffer = Integer.toBinaryString(j);
	                    break;
	                }
	            }
	            // Left-pads to exactly 6 bits, e.g. index 5 gives "101", which becomes "000101".
	            while (binaryBuffer.length() < 6) {
	                binaryBuffer = "0" + binaryBuffer;
	            }
	            binary.append(binaryBuffer);
	        }

	        // Example: two input bytes are 16 bits, which encode padded to 18 bits and 3
	        // characters plus "=". Decoding gives 18 bits, and dropping 2 leaves 16 bits, which
	        // are 2 bytes.
	        if (debt == 1) {
	            binary.delete(binary.length() - 2, binary.length());
	        } else if (debt == 2) {
	            binary.delete(binary.length() - 4, binary.length());
	        }
	        
	        String binaryStr = String.valueOf(binary);
	        // Integer division drops any trailing bits that do not fill a whole byte.
	        byte[] bt = new byte[binaryStr.length() / 8];
	        for(int i = 0; i < bt.length; i++){
	            String b8Str = binaryStr.substring(0,8);
	            binaryStr = binaryStr.substring(8);
	            bt[i] = (byte) Integer.parseInt(b8Str, 2);
	        }
	        
	        return new String(bt,"UTF-8");
        }catch(Throwable e){
        	LogUtil.exceptionLog(e);
        	return "";
        }
    }

	/**
	 * base64加密（自定义字母表）
	 */
	public static String encode(String decryptStr){
		return encode(decryptStr, ss1);
	}
	
    /**
     * Null or empty input is returned as is, and an encoding failure is logged and yields "".
     */
    public static String encode(String decryptStr,int []alphabet) {
    	if(decryptStr == null || decryptStr.length() == 0){
    		return decryptStr;
    	}
    	
    	try{
	        StringBuilder binary = new StringBuilder();
	        byte[] bytes = decryptStr.getBytes("UTF-8");
	  
	        int i = 0;
	        for (byte b : bytes) {
	            // Masking gives 0..255 and adding 256 forces a 9-bit binary form, so substring(1)
	            // always leaves exactly 8 digits. For example, byte 5 gives 261, which is
	            // "100000101" and becomes "00000101".
	            i = b & 0xff;
	            i += 256;
	            binary.append(Integer.toBinaryString(i).substring(1));
	        }

	        // Zero bits are appended until the length divides into whole 6-bit groups.
	        while (binary.length() % 6 != 0) {
	            binary.append("0");
	        }
	        
	        String binaryStr = String.valueOf(binary);
	        char[] buf = new char[binaryStr.length() / 6];
	        for(i = 0; i < buf.length; i++){
	            String b6Str = binaryStr.substring(0,6);
	            binaryStr = binaryStr.substring(6);
	            // Each 6-bit group, 0..63, indexes the alphabet directly.
	            buf[i] = (char) alphabet[ Integer.parseInt(b6Str, 2)];
	        }
	        
	        StringBuilder base64Str = new StringBuilder(String.valueOf(buf));
	        
	        // 填充按UTF-8字节数计算
	        if ((bytes.length % 3) == 1) {
	            // One leftover byte is 8 bits, padded to 12, so 2 characters plus "==" make a full
	            // 4-character block.
	            base64Str.append("==");
	        } else if ((bytes.length % 3) == 2) {
	            base64Str.append("=");
	        }
	        
	        return String.valueOf(base64Str);
        }catch(Throwable e){
        	LogUtil.exceptionLog(e);
        	return "";
        }
    }
  
    
}
