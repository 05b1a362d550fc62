/*
 * Trim and journal-rewrite parts of a journal-backed disk cache. lruEntries is in access order, so
 * iteration starts at the least recently used key. trimToSize removes from there: it deletes each
 * entry's valueCount files, subtracts their lengths from size, and appends a REMOVE line while
 * counting redundant operations. rebuildJournal writes a header and one CLEAN line per live entry
 * to journal.tmp, renames it over journal, and reopens the writer in append mode.
 * journalRebuildRequired tells when that rewrite is due.
 */
package com.lanvelor.fnsdk.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 基于日志文件的LRU磁盘缓存中 CacheTrimTask 整理时用到的部分：每个key有valueCount个文件，
 * 总大小超过maxSize时删除最久未用的条目，冗余记录多时重写日志（CLEAN 带各文件长度、REMOVE）。
 */
public final class LruDiskCache {
    private static final String MAGIC = "fnsdk.LruDiskCache";
    private static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String REMOVE = "REMOVE";
    private static final Charset US_ASCII = Charset.forName("US-ASCII");

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private long size = 0;
    Writer journalWriter;
    /**
     * The third argument true selects access order, so get() moves a key to the most recently used
     * end.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * Counts journal lines that no longer describe a live entry, such as REMOVE lines.
     */
    int redundantOpCount;

    private LruDiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, "journal");
        this.journalFileTmp = new File(directory, "journal.tmp");
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** 用当前条目重写日志，替换旧日志 */
    synchronized void rebuildJournal() throws IOException {
        // The old writer is closed before its file is replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), US_ASCII));
        try {
            // The header holds the magic, version, app version and value count, followed by a
            // blank line.
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // Example: key "abc" with lengths {12, 340} writes "CLEAN abc 12 340".
                writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
            }
        } finally {
            writer.close();
        }
        // If the rename fails, the old journal is deleted and the rename retried. If the retry
        // also fails, the old journal is already gone and the writer stays closed.
        if (!journalFileTmp.renameTo(journalFile)) {
            deleteIfExists(journalFile);
            if (!journalFileTmp.renameTo(journalFile)) {
                throw new IOException("rename journal failed");
            }
        }
        // Append mode lets later REMOVE lines follow the CLEAN lines just written.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), US_ASCII));
    }

    private static void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /** 冗余记录至少2000条且多于条目数时重建日志 */
    boolean journalRebuildRequired() {
        // Example: 2500 redundant operations with 3000 entries gives false; with 2000 entries it
        // gives true.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    private void remove(String key) throws IOException {
        // The key must be present, or entry is null and the loop throws; trimToSize passes only
        // keys taken from the map.
        Entry entry = lruEntries.get(key);
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            // A file that is already missing is not an error, and its recorded length is still
            // subtracted.
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
        }
        redundantOpCount++;
        // Needs an open journalWriter, which rebuildJournal sets.
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
    }

    /** 从最久未用的条目开始删除，直到总大小不超过maxSize */
    void trimToSize() throws IOException {
        // The keys are copied to a list because remove() changes the map while they are walked.
        Iterator<String> keys = new ArrayList<String>(lruEntries.keySet()).iterator();
        // Stops once the total fits maxSize or every key has been removed.
        while (size > maxSize && keys.hasNext()) {
            remove(keys.next());
        }
    }

    private final class Entry {
        private final String key;
        private final long[] lengths;

        private Entry(String key) {
            this.key = key;
            // One length per value file, all zero until set.
            this.lengths = new long[valueCount];
        }

        String getLengths() {
            StringBuilder result = new StringBuilder();
            // Each length gets a leading space so the list follows the key on a CLEAN line.
            for (long size : lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }

        File getCleanFile(int i) {
            // Example: key "abc" and index 1 give the file "abc.1" in the cache directory.
            return new File(directory, key + "." + i);
        }
    }

    /** 日志按行读取，CharsetByteBuffer 用这里的字符集把一行字节转成文字 */
    static class LineReader {
        final Charset charset = US_ASCII;
    }
}
