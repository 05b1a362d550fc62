/*
 * Encodes and decodes text as Base64 using a caller-chosen 64-entry alphabet instead of the
 * standard one. Text becomes UTF-8 bytes, is expanded into a string of '0' and '1' digits, cut
 * into 6-bit groups, and each group is looked up in the table. Decoding reverses this by finding
 * each character's index in the same table, so a string must be decoded with the table it was
 * encoded with. The wrappers pick among the four static tables; alphabet2 has a decode wrapper
 * only.
 */
package com.lanvelor.fnsdk.core.cg;

/**
 * 功能:辅助类。使用自定义字母表的 Base64 编解码.
 */

public  class FnSecPkgBase64 {
    static int[] alphabet1={0x6c,0x6d,0x50,0x74,0x75,0x6e,0x61,0x33,0x34,0x79,0x7a,0x41,0x42,0x43,0x64,0x65,0x4b,0x4c,0x4d,0x35,
        0x77,0x78,0x72,0x73,0x37,0x38,0x4e,0x4f,0x76,0x49,0x51,0x52,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,0x30,0x31,0x32,0x45,
        0x46,0x66,0x67,0x44,0x62,0x63,0x68,0x69,0x6a,0x6b,0x4a,0x47,0x48,0x36,0x6f,0x70,0x71,0x39,0x2b,0x2f};

    static int[] alphabet2={0x76,0x49,0x51,0x37,0x38,0x4e,0x52,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,0x30,0x31,0x32,0x45,0x46,
        0x66,0x67,0x44,0x62,0x61,0x33,0x34,0x79,0x7a,0x41,0x42,0x43,0x64,0x65,0x4b,0x4c,0x4d,0x35,0x77,0x63,0x68,0x69,0x6c,0x6d,
        0x50,0x74,0x75,0x6e,0x78,0x72,0x73,0x4f,0x6a,0x6b,0x4a,0x47,0x48,0x36,0x6f,0x70,0x71,0x39,0x2b,0x2f};

    static int[] alphabet3={0x67,0x35,0x48,0x64,0x4d,0x5a,0x31,0x56,0x6e,0x7a,0x33,0x51,0x45,0x6b,0x61,0x54,0x30,0x6d,0x79,0x43,
        0x74,0x73,0x46,0x4f,0x50,0x44,0x39,0x41,0x75,0x42,0x6c,0x53,0x47,0x65,0x34,0x77,0x62,0x78,0x4c,0x37,0x59,0x49,0x55,0x63,
        0x6a,0x32,0x4b,0x38,0x66,0x4a,0x57,0x69,0x6f,0x72,0x76,0x71,0x52,0x4e,0x70,0x36,0x58,0x68,0x2b,0x2f};

    static int[] alphabet4={0x54,0x4f,0x58,0x79,0x51,0x46,0x66,0x49,0x78,0x5a,0x4b,0x71,0x7a,0x39,0x31,0x55,0x72,0x59,0x56,0x69,
        0x44,0x73,0x77,0x61,0x64,0x4d,0x6f,0x36,0x6b,0x62,0x74,0x57,0x30,0x75,0x4a,0x32,0x70,0x6e,0x53,0x35,0x45,0x76,0x65,0x6c,
        0x33,0x67,0x4c,0x50,0x34,0x42,0x48,0x41,0x68,0x47,0x43,0x6a,0x37,0x6d,0x38,0x52,0x63,0x4e,0x2b,0x2f};

    char[] defaultChars = {'a'};

    /**
     * 编码
     */
    public static String encode(String data){
        return encode(data, alphabet1);
    }

    public static String encodeSs3(String data){
        return encode(data, alphabet3);
    }

    public static String encodeSs4(String data){
        return encode(data, alphabet4);
    }

    public static String encode(String rawText, int[] sss){
        // Null or empty input is returned unchanged.
        if (rawText==null || rawText.length()==0) return rawText;
        StringBuilder binaryString = new StringBuilder();
        try{

            byte[] rawData=rawText.getBytes("UTF-8");
            for(byte oneByte:rawData){
                // Adding 256 forces a 9-digit binary string whose leading 1 is then dropped,
                // giving exactly 8 digits: byte 5 gives 100000101, then 00000101.
                String oneString = Integer.toBinaryString((oneByte&0x000000ff)+256).substring(1);
                binaryString.append(oneString);
            }
        } catch (final Throwable tt){
            tt.printStackTrace();
        }

        // Zero bits pad the last group to 6; one byte is 8 bits, padded to 12, giving 2
        // characters.
        while(binaryString.length()%6!=0){
            binaryString.append("0");
        }

        String srcbin = String.valueOf(binaryString);

        char[] base64Chars=new char[srcbin.length()/6];
        for(int i=0;i<base64Chars.length;i++){
            String sixBin = srcbin.substring(0,6);
            srcbin=srcbin.substring(6);
            int id = Integer.parseInt(sixBin,2);
            base64Chars[i]=(char) sss[id];
        }

        StringBuilder sb=new StringBuilder(String.valueOf(base64Chars));


        // The number of '=' signs follows the input's character count modulo 3: remainder 1 adds
        // two, remainder 2 adds one.
        if(rawText.length()%3==1){
            sb.append("==");
        }else if(rawText.length()%3==2){
            sb.append("=");
        }

        // Line breaks go in every 76 positions of the growing builder, and a final CRLF is always
        // appended, so output ends with a line break.
        for(int i=76;i<sb.length();i+=76){
            sb.insert(i, "\r\n");
        }
        sb.append("\r\n");


        return String.valueOf(sb);
    }

    /**
     * 解码
     */
    public static String decode(String base64Text, int[] sss){
        if (base64Text==null || base64Text.length()==0) return base64Text;
        // Each trailing '=' marks 2 padding bits to strip from the bit string after lookup.
        int extraLen=0;
        if (base64Text.endsWith("==")) {
            extraLen=2;
        }else if (base64Text.endsWith("=")) {
            extraLen=1;
        }
        // All '=' signs and CRLF pairs are removed first, so the line breaks added by encode never
        // count as data.
        char[] oriText=base64Text.replaceAll("=", "").replaceAll("\r\n", "").toCharArray();
        String sb = null;

        StringBuffer binaryString=new StringBuffer();

        for(int i=0;i<oriText.length;i++){
            for(int j=0;j<sss.length;j++){
                if (sss[j]==oriText[i]) {
                    sb = Integer.toBinaryString(j);
                    break;
                }
            }

            // Left-pads the index to 6 binary digits; index 5 becomes 000101.
            while(sb.length()<6){
                sb = "0"+sb;
            }
            binaryString.append(sb);
        }

        if (extraLen==1) {
            binaryString.delete(binaryString.length()-2, binaryString.length());
        } else if (extraLen==2) {
            binaryString.delete(binaryString.length()-4, binaryString.length());
        }


        String binary = String.valueOf(binaryString);
        // Bits beyond the last full byte are dropped by the integer division.
        byte[] data = new byte[binary.length()/8];
        for(int i=0;i<data.length;i++){
            String onebyte = binary.substring(0, 8);
            binary= binary.substring(8);
            data[i]=(byte) Integer.parseInt(onebyte, 2);
        }
        // If building the UTF-8 string throws, the empty string is returned.
        try{
            return  new String(data, "UTF-8");
        } catch (final Throwable tt){
            tt.printStackTrace();
        }

        return "";
    }

    public static String decodeSs1(String base64){
        return decode(base64, alphabet1);
    }

    public static String decodeSs2(String base64){
        return decode(base64, alphabet2);
    }

    public static String decodeSs3(String base64){
        return decode(base64, alphabet3);
    }

    public static String decodeSs4(String base64){
        return decode(base64, alphabet4);
    }

}
