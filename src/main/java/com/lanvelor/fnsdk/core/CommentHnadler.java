/*
 * Reads, measures and rewrites the comment at the end of a ZIP archive such as an APK. It also
 * checks whether the APK's JAR signature file declares a v2 signature.
 * getCommentLength(FileChannel) finds the End of Central Directory record by scanning backwards
 * from the end of the file. readComment and updateComment use the length it returns to reach the
 * comment bytes and the two-byte length field just before them. When a new comment is shorter than
 * the old one, updateComment first uses cleanComment to copy the archive without its comment into
 * a temporary file, which then replaces the original.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.DigitUtils;
import com.lanvelor.fnsdk.core.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommentHnadler {

    /**
     * Maps an APK's absolute path to "1" or "0" for the first answer checkIsV2Sign gave. Entries
     * are only added, so a different file later placed at the same path keeps that first answer.
     */
    private static final HashMap<String, String> v2SignCache = new HashMap<String, String>();

    /**
     * Returns true when the first META-INF .SF entry found has the X-Android-APK-Signed attribute
     * in its first eleven lines. A missing file gives false and is not cached. A failure while
     * opening or scanning the archive gives false, and that false is cached.
     */
    public static boolean checkIsV2Sign(File googleApkFile) {
        boolean bHasXAndroidApkSignInSF = false;
        if (googleApkFile != null && googleApkFile.exists()) {
            String SF_X_ANDROID_APK_SIGNED = "X-Android-APK-Signed";
            if (v2SignCache.containsKey(googleApkFile.getAbsolutePath())) {
                bHasXAndroidApkSignInSF = "1".equals(v2SignCache.get(googleApkFile.getAbsolutePath()));
            } else {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(googleApkFile);
                    Enumeration<? extends ZipEntry> zipEntryList = zipFile.entries();
                    while (zipEntryList.hasMoreElements()) {
                        ZipEntry entry = zipEntryList.nextElement();
                        String entryName = entry.getName();
                        /*
                         * 只检查META-INF/*.SF
                         */
                        if (entryName.contains("META-INF") && entryName.endsWith(".SF")) {
                            InputStream inputStream = zipFile.getInputStream(entry);
                            BufferedReader br = null;
                            try {
                                br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                                String line = null;
                                int lineCount = 0;
                                /*
                                 * 限制读取前11行
                                 */
                                final int maxReadLine = 11;
                                while ((line = br.readLine()) != null && lineCount < maxReadLine) {
                                    LogUtil.i("SF : " + line);
                                    // This attribute sits in the main section at the head of the
                                    // .SF file, so reading the first few lines is enough to find
                                    // it.
                                    if (line.contains(SF_X_ANDROID_APK_SIGNED)) {
                                        bHasXAndroidApkSignInSF = true;
                                        break;
                                    }

                                    lineCount++;
                                }
                            } catch (Throwable t) {
                                LogUtil.e(
                                        "获取签名版本错误：" + t.getMessage());
                            } finally {
                                if (br != null) {
                                    br.close();
                                }

                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            }

                            // Only the first matching signature file is read; the entry scan stops
                            // here whether or not the attribute was found.
                            zipFile.close();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                v2SignCache.put(googleApkFile.getAbsolutePath(), bHasXAndroidApkSignInSF ? "1" : "0");
            }
        }
        return bHasXAndroidApkSignInSF;
    }


    /**
     * Copies in to out up to the comment-length field, then writes a zero length, which gives an
     * archive with no comment. Example: with inLen 1000 and commLen 10, the first 8 KiB read makes
     * readTotal 1000, which is past 988. So cha is 10, 988 bytes are copied, and two zero bytes
     * follow, for 990 bytes out. When commLen is 0, the file is copied unchanged.
     */
    public static void cleanComment(File in, File out, long commLen) throws IOException {
        long inLen = in.length();
        InputStream in2 = new FileInputStream(in);
        OutputStream out2 = new FileOutputStream(out);
        byte[] buf = new byte[8 * 1024];
        long readTotal = 0;
        while (true) {
            int read = in2.read(buf);
            if (read == -1)
                break;
            readTotal += read;
            // inLen - commLen - 2 is the offset of the two-byte length field. The first read that
            // goes past it keeps only the bytes before that field.
            if (commLen != 0 && readTotal > inLen - commLen - 2) {
                int cha = (int) (readTotal - (inLen - commLen));
                out2.write(buf, 0, read - cha - 2);
                out2.write(DigitUtils.short2Byte((short) 0), 0, 2);
                break;
            }
            out2.write(buf, 0, read);
        }
        in2.close();
        out2.close();
    }

    /**
     * Returns 0 both for an archive with no comment and when the file cannot be opened or has no
     * EOCD record, so callers cannot tell these cases apart.
     */
    public static long getCommentLength(File apk) {
        long commentLength = 0;
        RandomAccessFile apkIn = null;
        try {
            apkIn = new RandomAccessFile(apk, "r");
            commentLength = getCommentLength(apkIn.getChannel());
            return commentLength;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(apkIn);
        }
        return 0;
    }

    /**
     * Tries each comment size from 0 upward and treats fileSize - 22 - size as the start of the
     * EOCD record. It accepts the first position whose signature matches and whose length field at
     * offset 20 equals that size. Example: a 1000-byte file with a 10-byte comment fails for sizes
     * 0 to 9; at size 10 it finds the signature at 968 and reads 10 from offset 988.
     */
    public static long getCommentLength(FileChannel file) throws IOException {
        final int EOCD_RECORD_SIGNATURE = 0x06054b50;
        final int MAX_ZIP_COMMENT_LENGTH = 65535;
        final int EOCD_RECORD_MIN_SIZE = 22;
        long fileSize = file.size();
        if (fileSize < EOCD_RECORD_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory" +
                    " (EOCD) record");
        }

        long eocdStartPos = fileSize - EOCD_RECORD_MIN_SIZE;
        // The search cannot reach before the start of the file, nor past the largest value a
        // 16-bit length field can hold.
        long maxCommentSize = Math.min(eocdStartPos, MAX_ZIP_COMMENT_LENGTH);
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            long eocdHeaderPos = eocdStartPos - commentSize;

            // Read the tag
            ByteBuffer tag = ByteBuffer.allocate(4);
            file.position(eocdHeaderPos);
            file.read(tag);
            tag.order(ByteOrder.LITTLE_ENDIAN);
            if (tag.getInt(0) != EOCD_RECORD_SIGNATURE) {
                // Not EOCD
                continue;
            }

            ByteBuffer commentSizeBuffer = ByteBuffer.allocate(2);
            file.position(eocdHeaderPos + 20);
            file.read(commentSizeBuffer);
            commentSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);

            int altCommentSize = commentSizeBuffer.getShort(0) & 0xffff;
            // Requiring the stored length to equal the distance to the end rejects signature bytes
            // that happen to appear inside the comment itself.
            if (altCommentSize == commentSize) {
                // sanity check good
                return altCommentSize;
            }
        }
        throw new IOException("ZIP End of Central Directory (EOCD) record not found");
    }

    /**
     * Returns the last commentLength bytes of the file, or null when the comment is empty. The
     * EOCD lookup throws when no record is found.
     */
    public static byte[] readComment(File apk) throws IOException {
        RandomAccessFile apkIn = null;
        try {
            apkIn = new RandomAccessFile(apk, "r");
            long commentLength = getCommentLength(apkIn.getChannel());
            if (commentLength == 0) {
                return null;
            }
            byte[] data = new byte[(int) commentLength];
            apkIn.seek(apkIn.length() - commentLength);
            apkIn.readFully(data);

            return data;
        } finally {
            IOUtils.closeQuietly(apkIn);
        }
    }

    /**
     * Stores comment as the archive comment, with its length written just before it. A comment at
     * least as long as the old one overwrites it in place and grows the file as needed. A shorter
     * one first rebuilds the file without a comment, so no old bytes are left at the end.
     */
    public static void updateComment(File apk, byte[] comment) throws IOException {
        RandomAccessFile apkIn = null;
        try {
            apkIn = new RandomAccessFile(apk, "rw");
            long commentLength = getCommentLength(apkIn.getChannel());
            if (commentLength > 0 && commentLength > comment.length) {
                // The handle is closed here because the file is deleted and replaced below.
                IOUtils.close(apkIn);
                String outputPath = apk.getParentFile()
                        .getAbsolutePath();
                // The temporary copy goes in the APK's own directory so that renameTo can move it
                // onto the original. The timestamp keeps its name from matching an earlier copy.
                String outputName = "temp_" + apk.getName() + "_" + System.currentTimeMillis();
                File smallApk = new File(outputPath, outputName);
                if (smallApk.exists()) {
                    smallApk.delete();
                }
                cleanComment(apk, smallApk, commentLength);
                if (!apk.delete()) {
                    throw new IOException("Delete apk file fail!");
                }
                if (!smallApk.renameTo(apk)) {
                    throw new IOException("Rename apk file fail");
                }
                apkIn = new RandomAccessFile(apk, "rw");
                commentLength = 0;
            }
            // commentLength is either the old length or 0 after a rebuild, so this seeks to the
            // two-byte length field that comes before the comment.
            apkIn.seek(apkIn.length() - commentLength - 2);
            apkIn.write(DigitUtils.short2Byte((short) comment.length));
            apkIn.write(comment);
        } finally {
            IOUtils.closeQuietly(apkIn);
        }
    }

}
