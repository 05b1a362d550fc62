/*
 * Reads and rewrites the ID-value pairs of an APK Signing Block. getSignBlocksInfo finds the End
 * of Central Directory (EOCD) from the file length and comment length, and reads the central
 * directory offset. It then checks the footer magic and both size fields and parses the pairs into
 * an ordered map. putSignBlock edits a copy of that map and builds a new block with a padding
 * length from fixPaddingBlock. It then writes the new block and the old central directory plus
 * EOCD, with the offset field updated, after the unchanged head, and cuts the file to the new
 * length.
 */
package com.lanvelor.fnsdk.core;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读写APK签名块（APK Signing Block）中的ID-值对。签名块紧挨在中央目录之前：
 * uint64 大小 | (uint64 长度, uint32 ID, 值)... | uint64 大小 | "APK Sig Block 42"（小端）
 */
public class FNApkV2Util {
    static final int ID_V2_SIGN = 0x7109871a;
    static final int ID_PADDING = 0x42726577;
    private static final byte[] MAGIC = {'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};

    public static class SignBlockInfo {
        /** 签名块在文件中的起始位置 */
        public long rawBlockStartOffset;
        /** 签名块总长度（含首尾长度字段与magic），其后即中央目录 */
        public long rawBlockSize;
        /**
         * Start of the EOCD record; putSignBlock uses it to find the central directory offset
         * field inside the tail it rewrites.
         */
        long eocdOffset;
        /**
         * Insertion order follows the file, so a rewrite keeps the pairs in their original order.
         */
        Map<Integer, byte[]> blocks = new LinkedHashMap<Integer, byte[]>();

        public boolean hasV2Sign() {
            return blocks.containsKey(ID_V2_SIGN);
        }

        public Map<Integer, byte[]> copyBlocks() {
            // Only the map is new; the value arrays are shared with this info.
            return new LinkedHashMap<Integer, byte[]>(blocks);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads exactly len bytes at pos, or throws when the file ends first. Little-endian order
     * matches every field of the ZIP records and the block.
     */
    private static ByteBuffer read(RandomAccessFile f, long pos, int len) throws IOException {
        byte[] b = new byte[len];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * @param opened 已打开的文件，为null时按路径打开
     * @return 没有签名块或文件无效时返回null
     */
    public static SignBlockInfo getSignBlocksInfo(String apkPath, RandomAccessFile opened) {
        RandomAccessFile f = opened;
        try {
            if (f == null) {
                f = new RandomAccessFile(apkPath, "r");
            }
            // The EOCD is 22 fixed bytes followed by the archive comment, so it starts at the file
            // length minus both.
            long eocd = f.length() - 22 - CommentHnadler.getCommentLength(f.getChannel());
            // Offset 16 inside the EOCD holds the 32-bit central directory start, masked to read
            // it as unsigned.
            long cdOffset = read(f, eocd + 16, 4).getInt() & 0xFFFFFFFFL;
            // At least 32 bytes must lie before the central directory, enough for the two 8-byte
            // size fields and the 16-byte magic.
            if (cdOffset < 32 || cdOffset > eocd) {
                return null;
            }
            // The 24 bytes just before the central directory are the trailing 8-byte size followed
            // by the 16-byte magic.
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            long size = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            // The size counts everything after the leading size field. It must cover at least the
            // 24-byte footer and leave 8 bytes before the central directory for the leading field.
            if (!java.util.Arrays.equals(magic, MAGIC) || size < 24 || size > cdOffset - 8) {
                return null;
            }
            SignBlockInfo info = new SignBlockInfo();
            // Example: cdOffset 10000 and size 4088 put the block start at 5904, with rawBlockSize
            // 4096.
            info.rawBlockStartOffset = cdOffset - size - 8;
            info.rawBlockSize = size + 8;
            info.eocdOffset = eocd;
            ByteBuffer block = read(f, info.rawBlockStartOffset, (int) info.rawBlockSize);
            // The leading size field must equal the trailing one.
            if (block.getLong() != size) {
                return null;
            }
            // Pairs are read until only the trailing 24 bytes remain. Each pair's 8-byte length
            // covers its 4-byte id plus its value.
            while (block.position() < info.rawBlockSize - 24) {
                long len = block.getLong();
                // The length must hold at least the id, and the pair must end before the trailing
                // 24 bytes.
                if (len < 4 || len > block.remaining() - 24) {
                    return null;
                }
                int id = block.getInt();
                byte[] value = new byte[(int) len - 4];
                block.get(value);
                // A repeated id keeps its first position in the map but takes the later value.
                info.blocks.put(id, value);
            }
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            // Only a file opened here is closed; a file passed in by the caller stays open.
            if (opened == null) {
                closeQuietly(f);
            }
        }
    }

    /**
     * 去掉原有的填充块，计算新填充值的长度：原来有填充时尽量保持签名块总长为targetSize，
     * 放不下时补齐到4096的整数倍；原来没有填充时返回-1（不加填充块）
     */
    public static long fixPaddingBlock(Map<Integer, byte[]> blocks, long targetSize) {
        // Removes the padding pair from the caller's map as a side effect; returns -1 when there
        // was none.
        if (blocks.remove(ID_PADDING) == null) {
            return -1;
        }
        // 32 covers the leading and trailing 8-byte sizes plus the 16-byte magic. Each pair adds
        // an 8-byte length, a 4-byte id and its value.
        long size = 32;
        for (byte[] v : blocks.values()) {
            size += 12 + v.length;
        }
        // The padding pair needs its own 12-byte header. Example: target 4096 with 4000 bytes used
        // gives padding 84, since 4000 + 12 + 84 = 4096.
        if (targetSize - size >= 12) {
            return targetSize - size - 12;
        }
        // Otherwise it rounds up: size + 12 = 5000 gives 3192, reaching 8192, and an exact
        // multiple gives 0.
        return (4096 - (size + 12) % 4096) % 4096;
    }

    /**
     * 生成完整的签名块，padding小于0时不写填充块
     */
    public static ByteBuffer createWriteBlocksBuf(Map<Integer, byte[]> blocks, long padding) {
        // The size field leaves out its own leading 8 bytes, so it starts at 24 for the trailing
        // size and the magic.
        long size = 24;
        for (byte[] v : blocks.values()) {
            size += 12 + v.length;
        }
        if (padding >= 0) {
            size += 12 + padding;
        }
        // Adds the leading 8-byte field, so the capacity equals the whole block's length.
        ByteBuffer buf = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong(size);
        for (Map.Entry<Integer, byte[]> e : blocks.entrySet()) {
            buf.putLong(4 + e.getValue().length);
            buf.putInt(e.getKey());
            buf.put(e.getValue());
        }
        if (padding >= 0) {
            buf.putLong(4 + padding);
            buf.putInt(ID_PADDING);
            // Padding bytes stay zero because allocate zero-fills the buffer; only the position
            // moves.
            buf.position(buf.position() + (int) padding);
        }
        buf.putLong(size);
        buf.put(MAGIC);
        // The capacity matches the written length exactly, so array() as used by putSignBlock
        // holds the whole block.
        buf.flip();
        return buf;
    }

    public static byte[] getSignBlock(String apkPath, int id) {
        SignBlockInfo info = getSignBlocksInfo(apkPath, null);
        // Null when the file has no readable block or the id is absent.
        return info == null ? null : info.blocks.get(id);
    }

    public static boolean putSignBlock(String apkPath, int id, byte[] value) {
        return putSignBlock(apkPath, apkPath, id, value);
    }

    /**
     * 写入（value为null时删除）一个ID-值对，结果写到dstPath（可与srcPath相同），并修正EOCD中的中央目录偏移
     */
    public static boolean putSignBlock(String srcPath, String dstPath, int id, byte[] value) {
        SignBlockInfo info = getSignBlocksInfo(srcPath, null);
        if (info == null) {
            return false;
        }
        Map<Integer, byte[]> blocks = info.copyBlocks();
        // A null value removes the id; removing an absent id still rewrites the file with the same
        // pairs.
        if (value == null) {
            blocks.remove(id);
        } else {
            blocks.put(id, value);
        }
        // With old padding, the new block tries to keep the old total length, so the central
        // directory can stay at the same offset.
        ByteBuffer newBlock = createWriteBlocksBuf(blocks, fixPaddingBlock(blocks, info.rawBlockSize));
        // The central directory starts right after the old block.
        long cdOffset = info.rawBlockStartOffset + info.rawBlockSize;

        RandomAccessFile src = null;
        RandomAccessFile dst = null;
        try {
            src = new RandomAccessFile(srcPath, "r");
            // The central directory and EOCD are read into memory before any write, because
            // writing the new block in place may overwrite those bytes.
            ByteBuffer tail = read(src, cdOffset, (int) (src.length() - cdOffset));
            // The EOCD's central directory offset field lies 16 bytes into the EOCD, measured here
            // from the tail's start, and is set to the new block's end.
            tail.putInt((int) (info.eocdOffset - cdOffset + 16), (int) (info.rawBlockStartOffset + newBlock.capacity()));
            closeQuietly(src);
            src = null;

            // Canonical paths are compared, so two spellings of one file do not copy the file onto
            // itself; copyHead truncates its destination.
            if (!new java.io.File(srcPath).getCanonicalPath().equals(new java.io.File(dstPath).getCanonicalPath())) {
                copyHead(srcPath, dstPath, info.rawBlockStartOffset);
            }
            dst = new RandomAccessFile(dstPath, "rw");
            dst.seek(info.rawBlockStartOffset);
            // array() is the whole block, because its capacity equals the written length.
            dst.write(newBlock.array());
            dst.write(tail.array());
            // Cuts leftover bytes when the new file is shorter than the old one.
            dst.setLength(dst.getFilePointer());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(src);
            closeQuietly(dst);
        }
    }

    /**
     * Creates or truncates dstPath and copies the first len bytes of srcPath; throws if srcPath
     * ends sooner.
     */
    private static void copyHead(String srcPath, String dstPath, long len) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dstPath);
            byte[] buf = new byte[8192];
            while (len > 0) {
                // The minimum keeps the last read from going past len.
                int n = in.read(buf, 0, (int) Math.min(buf.length, len));
                if (n < 0) {
                    throw new IOException("unexpected end of " + srcPath);
                }
                out.write(buf, 0, n);
                len -= n;
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
