/*
 * One on-disk batch of log records in a RandomAccessFile: a fixed-size binary header followed by a
 * body of comma-joined records opened with '['. The header holds a format version, full and
 * posting flags, the record count and a posted count. readHeader loads these fields and
 * writeHeader saves them, and appendRecord, readPendingData and delete keep the fields and the
 * body in step. At ten records the file is closed with ']' and marked full, after which
 * appendRecord refuses more.
 */
package com.lanvelor.fnsdk.core.stat;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class LogFile {
    String header;
    int formatVersion;
    int recordCount;
    int postedCount;
    boolean full;
    /**
     * Byte position where the record body begins, taken from the file pointer after the header is
     * read or written.
     */
    long dataOffset;
    /**
     * Set while the file's body is being sent, which makes LogFileManager write new records to
     * another slot.
     */
    boolean posting;
    /**
     * Slot index and suffix parsed from the file name; each is -1 when the name doesn't parse.
     */
    private int fileIndex;
    private int fileSuffix;
    private String fileName;
    private boolean opened;
    private RandomAccessFile raf;
    private String dirPath;

    LogFile(String dirPath, String fileName) {
        this.header = null;
        this.formatVersion = 0;
        this.recordCount = 0;
        this.postedCount = 0;
        this.full = false;
        this.dataOffset = 0;
        this.posting = false;
        this.fileIndex = -1;
        this.fileSuffix = -1;
        this.opened = false;
        this.raf = null;
        this.dirPath = null;
        this.fileName = null;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.fileIndex = parseIndex(fileName);
        this.fileSuffix = parseSuffix(fileName);
    }

    /**
     * Takes the text after the last underscore up to the first dot, so fnstat_07.0 gives 7. A null
     * name or a non-number gives -1.
     */
    public static int parseIndex(String fileName) {
        if (fileName == null) {
            return -1;
        }
        try {
            return Integer.valueOf(fileName.substring(fileName.lastIndexOf("_") + 1).split("\\.")[0]);
        } catch (Throwable th) {
            return -1;
        }
    }

    /**
     * Pads indexes below 10 to two digits so that string order matches index order. For example,
     * (3, 0) gives fnstat_03.0 and (12, 0) gives fnstat_12.0.
     */
    static String buildFileName(int fileIndex, int fileSuffix) {
        String name = "" + fileIndex;
        if (fileIndex < 10) {
            name = "0" + name;
        }
        return String.format("fnstat_%s.%d", name, fileSuffix);
    }

    /**
     * Takes the part after the first dot, so fnstat_07.0 gives 0. A name with no dot or a
     * non-numeric suffix gives -1.
     */
    public static int parseSuffix(String fileName) {
        if (fileName == null) {
            return -1;
        }
        try {
            return Integer.valueOf(fileName.split("\\.")[1]);
        } catch (Throwable ex) {
            return -1;
        }
    }

    /**
     * opened is set even when opening fails, so isOpen also checks raf. A failure leaves raf null,
     * and later calls return early through ensureOpen.
     */
    private void open() {
        this.opened = true;
        if (this.raf != null) {
            return;
        }
        try {
            this.raf = new RandomAccessFile(getFullPath(), "rw");
        } catch (Throwable ex) {
            ex.printStackTrace();
            LogUtil.e("Cannot operate file!");
        }
    }

    /**
     * Appends ']' unless the last byte already is one, then sets full. A failed read or write is
     * only printed, and full is still set in memory; the caller's writeHeader saves it.
     */
    private void markFull() {
        if (this.full) {
            return;
        }
        byte[] buf = new byte[1];
        try {
            long pos = this.raf.length();
            // Reads the single last byte, which exists because this runs only right after a record
            // was appended.
            this.raf.seek(pos - 1L);
            this.raf.read(buf);
            String lastChar = new String(buf);
            if (!lastChar.endsWith("]")) {
                this.raf.seek(pos);
                this.raf.write("]".getBytes());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.full = true;
    }

    /**
     * The file counts as having data if the header reports records, or if a header was read and
     * the file reaches at least the body start.
     */
    private boolean hasPendingData() {
        return this.recordCount > 0 || (this.dataOffset > 0 && currentLength() >= this.dataOffset);
    }

    /**
     * Opens the file on first use and reports whether a usable handle exists.
     */
    private boolean ensureOpen() {
        if (!isOpen()) {
            open();
        }
        return this.raf != null;
    }

    public String getFullPath() {
        return this.dirPath + "/" + this.fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the new record count, or -1 when the file cannot be opened, is already full, or an
     * IO error occurs.
     */
    public synchronized int appendRecord(String data) {
        if (!ensureOpen()) {
            return -1;
        }
        try {
            long pos = this.raf.length();
            // An empty file gets its header first, with the count already at 1, then '[' and the
            // first record, so the body starts as [record.
            if (pos <= 0L) {
                this.recordCount++;
                writeHeader();
                this.raf.seek(this.raf.length());
                this.raf.write("[".getBytes());
                this.raf.write(data.getBytes());
            } else {
                // Counts and flags are reloaded from disk first, so changes made through another
                // LogFile object on the same path are seen.
                readHeader();
                if (this.full) {
                    LogUtil.i("append cancel, full");
                    return -1;
                }
                // Each later record is written at the end with a leading comma. For example, three
                // appends give [a,b,c with count 3. On the tenth record markFull adds ']', and the
                // header rewrite then saves full=true.
                this.raf.seek(pos);
                this.raf.write(",".getBytes());
                this.raf.write(data.getBytes());
                this.recordCount++;
                if (this.recordCount >= 10) {
                    markFull();
                }
                writeHeader();
            }
            return this.recordCount;
        } catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    public boolean isOpen() {
        return this.raf != null && this.opened;
    }

    /**
     * Clears opened first and always nulls raf, even when close throws, so the next ensureOpen
     * opens a fresh handle.
     */
    public void close() {
        this.opened = false;
        if (this.raf != null) {
            try {
                this.raf.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                this.raf = null;
            }
        }
    }

    /**
     * Closes the handle before deleting, and treats a file that is already gone as success. Count,
     * posted count and full are reset either way, so findFreeFile can reuse this object for a new
     * file at the same path.
     */
    public synchronized boolean delete() {
        boolean success;
        close();
        File file = new File(getFullPath());
        if (file.exists()) {
            success = file.delete();
            LogUtil.i("Delele " + getFileName() + " " + success);
        } else {
            success = true;
            LogUtil.i("file no exist " + file.getAbsolutePath());
        }
        this.full = false;
        this.recordCount = 0;
        this.postedCount = 0;
        return success;
    }

    /**
     * Returns 0 when no handle is open or the length call fails, which hasPendingData then reads
     * as no body.
     */
    public long currentLength() {
        try {
            return this.raf != null ? this.raf.length() : 0L;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    /**
     * Count, posted count and full are reset before reading, so an empty file or a failed read
     * leaves them at zero and false. posting and dataOffset keep their earlier values in those
     * cases.
     */
    public synchronized void readHeader() {
        if (!ensureOpen()) {
            return;
        }
        this.recordCount = 0;
        this.postedCount = 0;
        this.full = false;
        try {
            if (this.raf.length() <= 0L) {
                return;
            }
            // The header text is read with the same byte length writeHeader writes, so the numeric
            // fields after it line up.
            byte[] headerData = new byte["".getBytes("UTF-8").length];
            this.raf.seek(0L);
            this.raf.read(headerData);
            this.header = new String(headerData);
            this.formatVersion = this.raf.readInt();
            this.full = this.raf.readBoolean();
            this.posting = this.raf.readBoolean();
            this.recordCount = this.raf.readInt();
            this.postedCount = this.raf.readInt();
            // The pointer after the last header field marks where the records start.
            this.dataOffset = this.raf.getFilePointer();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites the header in place at offset 0 with version 1 and the current in-memory flags and
     * counts. Every field has a fixed size, so a rewrite never runs into the body.
     */
    public synchronized void writeHeader() {
        if (!ensureOpen()) {
            return;
        }
        try {
            this.header = "";
            this.formatVersion = 1;
            this.raf.seek(0L);
            this.raf.write(this.header.getBytes("UTF-8"));
            this.raf.writeInt(this.formatVersion);
            this.raf.writeBoolean(this.full);
            this.raf.writeBoolean(this.posting);
            this.raf.writeInt(this.recordCount);
            this.raf.writeInt(this.postedCount);
            this.dataOffset = this.raf.getFilePointer();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the body from dataOffset to the end, adding ']' if markFull has not closed it, so a
     * partly filled file still yields a complete array. '[]' is returned for no data or any
     * failure.
     */
    public String readPendingData() {
        if (!ensureOpen()) {
            return "[]";
        }
        readHeader();
        if (!hasPendingData()) {
            LogUtil.i("This log file has not data");
            return "[]";
        }
        try {
            this.raf.seek(this.dataOffset);
            byte[] buf = new byte[(int) (this.raf.length() - this.dataOffset)];
            this.raf.readFully(buf);
            String data = new String(buf, "UTF-8");
            if (!TextUtils.isEmpty(data)) {
                return data.endsWith("]") ? data : data + "]";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "[]";
    }

    /**
     * Short debug form, for example [name=fnstat_03.0, full=false, cnt=4].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("[");
        sb.append("name=");
        sb.append(this.fileName);
        sb.append(", ");
        sb.append("full=");
        sb.append(this.full);
        sb.append(", ");
        sb.append("cnt=");
        sb.append(this.recordCount);
        sb.append("]");
        return sb.toString();
    }
}
