/*
 * Stores the same channel record inside the APK signing block under the entry ID_V2_SIGN_FN, using
 * FNApkV2Util to find, read and replace signing-block entries. The record is version, encodeType,
 * dataFormat, a little-endian 4-byte length, then UTF-8 data. The class also computes an MD5 of
 * the APK that leaves out the channel data, so files that differ only in that data get equal
 * digests. For V2-signed files the digest uses the signing block rebuilt without the FN entry;
 * otherwise the ZIP comment is dropped and its length field hashed as zero.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.FNApkExDatTool.FNApkExDat;
import com.lanvelor.fnsdk.core.util.CyptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 通过V2签名块读取/写入扩展数据
 */
public class FNApkExDatToolV2 {
    /**
     * Entry id under which the record is stored in the signing block. The reader, the writer, the
     * digest and parseSrcApk all depend on this same value.
     */
    public static final int ID_V2_SIGN_FN = 1139775983;

    /**
     * 计算除了comment之外的文件的摘要
     * @param commentLength comment长度
     */
    private static String digestFileExcludingTail(File file, int commentLength){
        // Streams the file in 8 KiB chunks and stops at the comment. Returns null when reading or
        // hashing throws.
        FileInputStream fileInputStream = null;
        String ret = null;
        try {
            long fileSize = file.length();
            long size = 0L;
            fileInputStream = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while((len = fileInputStream.read(buffer)) != -1) {
                size += len;
                if(commentLength == 0 || size <= fileSize - commentLength) {
                    messageDigest.update(buffer, 0, len);
                } else {
                    // Example: fileSize 10000 and commentLength 100. The first chunk of 8192 bytes
                    // is hashed whole. The second chunk of 1808 gives offset 100, so 1706 bytes up
                    // to position 9897 are hashed, the 2-byte length field at 9898 is replaced by
                    // two zero bytes, and the comment is skipped.
                    int offset = (int) (size - (fileSize - commentLength));
                    messageDigest.update(buffer, 0, len - offset - 2);
                    byte[] length = shortToBytes((short) 0);
                    messageDigest.update(length, 0, length.length);
                    break;
                }
            }
            ret = CyptoUtil.toHex(messageDigest.digest());
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            FNApkV2Util.closeQuietly(fileInputStream);
        }
        return ret;
    }

    private static String digestFileExcludingComment(String filePath) {
        int commentLength = 0;
        try{
            // If the comment length cannot be read, it stays 0 and the whole file is hashed
            // unchanged.
            commentLength = (int) CommentHnadler.getCommentLength(new File(filePath));
        }catch (Exception e){
            //do nothing
        }
        return digestFileExcludingTail(new File(filePath), commentLength);
    }

    private static String digestV2SignedFile(String filePath, FNApkV2Util.SignBlockInfo signBlockInfo){
        RandomAccessFile accessFile = null;
        String ret = null;
        try{
            // Without signing-block info or a V2 signature this returns null, which makes
            // getSrcApkMd5 fall back to the comment-based digest.
            if(signBlockInfo != null && signBlockInfo.hasV2Sign()){
                accessFile = new RandomAccessFile(filePath, "r");
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                final long entryTail = signBlockInfo.rawBlockStartOffset;
                //update for data before sign block
                updateDigestFromRange(accessFile, messageDigest, 0, entryTail);

                //update for sign block without FN block
                Map<Integer, byte[]> blocks = signBlockInfo.copyBlocks();
                // Dropping the FN entry means writing or changing channel data does not change the
                // digest. The rebuilt block is padded using the original block size.
                blocks.remove(ID_V2_SIGN_FN);
                ByteBuffer writeBuf = FNApkV2Util.createWriteBlocksBuf(blocks,
                        FNApkV2Util.fixPaddingBlock(blocks, signBlockInfo.rawBlockSize));
                byte[] bufArray = writeBuf.array();
                messageDigest.update(bufArray, 0, bufArray.length);

                // Everything after the original signing block is hashed unchanged, so the rebuilt
                // block replaces exactly the bytes of the original.
                final long afterSignOffset = signBlockInfo.rawBlockStartOffset + signBlockInfo.rawBlockSize;
                updateDigestFromRange(accessFile, messageDigest, afterSignOffset, accessFile.length() - afterSignOffset);
                ret =  CyptoUtil.toHex(messageDigest.digest());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            FNApkV2Util.closeQuietly(accessFile);
        }
        return ret;
    }

    /**
     * Hashes totalL bytes starting at startOffset: full 8 KiB reads while they fit, then a single
     * read for the remainder. For example, 20000 bytes become two reads of 8192 and one of 3616.
     */
    private static void updateDigestFromRange(RandomAccessFile accessFile, MessageDigest messageDigest, long startOffset, long totalL) throws IOException {
        int len;
        long total = 0;
        byte[] buffer = new byte[8192];
        accessFile.seek(startOffset);
        while(total + buffer.length <= totalL) {
            len = accessFile.read(buffer);
            messageDigest.update(buffer, 0, len);
            total += len;
        }

        if(total < totalL) {
            int needL = (int) (totalL - total);
            byte[] bufferTmp = new byte[needL];
            len = accessFile.read(bufferTmp);
            messageDigest.update(bufferTmp, 0, len);
        }
    }

    /**
     * Little-endian 2-byte form. It is used here only to hash a zero comment length.
     */
    private static byte[] shortToBytes(short n) {
        byte[] b = new byte[2];
        b[0] = Integer.valueOf(n & 0xff).byteValue(); // 低字节在前
        b[1] = Integer.valueOf(n >> 8 & 0xff).byteValue();
        return b;
    }

    /**
     * 是否拥有V2签名
     */
    public static boolean isV2Sign(String apkPath){
        boolean ret = false;
        // Passing null as the second argument asks for the signing-block layout only.
        FNApkV2Util.SignBlockInfo signBlockInfo = FNApkV2Util.getSignBlocksInfo(apkPath, null);
        if(signBlockInfo != null && signBlockInfo.hasV2Sign()) {
            ret = true;
        }
        return ret;
    }

    /**
     * 计算V2签名源apk的MD5
     */
    public static String getSrcApkMd5V2(String apkPath){
        String ret = null;
        if(apkPath != null && new File(apkPath).exists()) {
            FNApkV2Util.SignBlockInfo signBlockInfo = FNApkV2Util.getSignBlocksInfo(apkPath, null);
            if(signBlockInfo != null && signBlockInfo.hasV2Sign()) {
                return digestV2SignedFile(apkPath, signBlockInfo);
            }
        }
        return ret;
    }

    /**
     * 计算源apk的MD5
     */
    public static String getSrcApkMd5(String apkPath) {
        // Prefers the signing-block digest and uses the comment-excluding digest only when that
        // yields null or empty. The two methods hash different byte sequences, so results from
        // different paths are not comparable.
        String ret = getSrcApkMd5V2(apkPath);
        if(ret != null && !ret.isEmpty()) {
            return ret;
        } else {
            return digestFileExcludingComment(apkPath);
        }
    }

    /**
     * 从V2签名中读取扩展数据
     */
    public static FNApkExDat readApkExDatV2Sign(File apkFile){
        FNApkExDat exDat = null;
        if(apkFile != null && apkFile.exists()) {
            byte[] channelBuf = FNApkV2Util.getSignBlock(apkFile.getAbsolutePath(), ID_V2_SIGN_FN);
            // Entries shorter than the 7-byte header are treated as absent, and null is returned.
            if (channelBuf != null && channelBuf.length >= 7) {
                exDat = new FNApkExDat();
                ByteBuffer byteBuffer = ByteBuffer.allocate(channelBuf.length);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.put(channelBuf);
                ((Buffer) byteBuffer).flip();
                exDat.version = byteBuffer.get(0);//version
                exDat.encodeType = byteBuffer.get(1);
                exDat.dataFormat = byteBuffer.get(2);
                exDat.dataLen = byteBuffer.getInt(3);
                // The data is taken as every byte after the header; dataLen is recorded but not
                // used to bound it.
                exDat.data = new String(channelBuf, 7, channelBuf.length - 7, Charset.forName("utf-8"));
                exDat.signVer = FNApkExDat.SIGN_VER_V2;
            }
        }
        return exDat;
    }

    //总长度：版本号(1byte) + 编码类型(1byte) + 数据格式(1byte) + dataLen(4byte) + data字节数
    public static int getExDatLenV2(int dataLen) {
        // Example: 3 data bytes give a 10-byte entry.
        return dataLen + 7;
    }

    /**
     * 从V2签名中获取ApkExDat数据
     */
    public static FNApkExDat getApkExDatV2Sign(String apkPath){
        File apkFile = new File(apkPath);
        if(!apkFile.exists()) {
            LogUtil.i("getFNApkExDatV2Sign cancel: not found " + apkPath);
            return null;
        }

        return readApkExDatV2Sign(apkFile);
    }

    public static boolean writeApkExDatChannelV2Sign(File apkFile, String data){
        // Uses dataFormat 0 (string), encodeType 0 (none) and version 1, the same values the
        // comment writer stores.
        return writeApkExDatChannelV2Sign(apkFile, data, (byte) 0, (byte) 0, (byte) 1);
    }

    /**
     * version byte   --> 版本号
     * encodeType byte --> 编码类型
     * dataFormat byte --> 数据格式，0字符串 1JSON 2XML
     * dataLen int --> 数据长度
     * data bytes  --> 数据
     */
    public static boolean writeApkExDatChannelV2Sign(File apkFile, String data, byte dataFormat, byte encodeType, byte version){
        // Rejects empty data, unlike the comment writer, so a stored V2 entry always carries at
        // least one data byte.
        if(data == null || data.isEmpty() || apkFile == null || !apkFile.exists()){
            return false;
        }

        byte[] dataBuf = null;
        try{
            dataBuf = data.getBytes("utf-8");
        }catch (Exception ex){
            // Falls back to the platform default charset only if the UTF-8 conversion throws.
            dataBuf = data.getBytes();
        }
        int len = getExDatLenV2(dataBuf.length);
        //前面3byte(version 1byte, encodeType 1byte, dataFormat 1byte), 后面dataLen 4byte
        ByteBuffer byteBuffer = ByteBuffer.allocate(len);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put((byte) (version&0xff));//version
        byteBuffer.put((byte) (encodeType&0xff));//encodeType
        byteBuffer.put((byte) (dataFormat&0xff));//dataFormat
        byteBuffer.putInt(dataBuf.length);
        byteBuffer.put(dataBuf);
        ((Buffer) byteBuffer).flip();

        // The buffer was allocated with exactly len bytes, so array() holds the full entry with
        // nothing past the end.
        byte[] writeBytes = byteBuffer.array();
        return FNApkV2Util.putSignBlock(apkFile.getAbsolutePath(), ID_V2_SIGN_FN, writeBytes);
    }

    /**
     * Acts only when the source APK's signing block holds a non-empty record. Success requires
     * both FNApkV2Util.putSignBlock to return true and toUnzipDir to exist afterwards.
     */
    public static boolean parseSrcApk(String srcApkFile, String toUnzipDir){
        if(toUnzipDir == null || toUnzipDir.isEmpty()){
            return false;
        }
        FNApkExDat readDat =  FNApkExDatToolV2.getApkExDatV2Sign(srcApkFile);
        if(readDat != null && readDat.hasExtData()) {
            // Passes toUnzipDir as the second argument and null as the entry content, using the
            // four-argument putSignBlock.
            boolean ret = FNApkV2Util.putSignBlock(srcApkFile, toUnzipDir, ID_V2_SIGN_FN, null);
            return new File(toUnzipDir).exists() && ret;
        }
        LogUtil.e("Not found extra data");

        return false;
    }
}
